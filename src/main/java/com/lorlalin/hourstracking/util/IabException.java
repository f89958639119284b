package com.lorlalin.hourstracking.util;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated
 * IabResult (an error). To get the IAB result that caused this exception to be thrown, call
 * {@link #getResult()}.
 */

public class IabException extends Exception {
 IabResult mResult;

 /**
  * r must be non-null; its message becomes the exception message.
  */
 public IabException(IabResult r) {
     this(r, null);
 }
 /**
  * Wraps the response code and message in a new IabResult.
  */
 public IabException(int response, String message) {
     this(new IabResult(response, message));
 }
 /**
  * The cause may be null; getResult() returns r unchanged.
  */
 public IabException(IabResult r, Exception cause) {
     super(r.getMessage(), cause);
     mResult = r;
 }
 public IabException(int response, String message, Exception cause) {
     this(new IabResult(response, message), cause);
 }

 /** Returns the IAB result (error) that this exception signals. */
 public IabResult getResult() { return mResult; }
}
