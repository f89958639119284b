/*
 * Wraps a JSONObject with an id, a date and a type so that lists of them can be sorted by any of
 * these keys. Six static comparators give ascending and descending order for each key, and the
 * caller picks one to choose the order.
 */
package com.lorlalin.hourstracking.dao;

import java.util.Comparator;
import java.util.Date;

import org.json.JSONObject;

public class SortableJson
{
	public JSONObject object;
	public long id;
	public Date date;
	public int type;
	public SortableJson(JSONObject ob,long i,Date d,int t)
	{
		object=ob;
		id=i;
		date=d;
		type=t;
	}
	public static Comparator<SortableJson> dateComparator = new Comparator<SortableJson>() 
			{
		@Override
		public int compare(SortableJson lhs, SortableJson rhs) 
		{
			// Both dates must be non-null, as compareTo is called on one and given the other.
			return lhs.date.compareTo(rhs.date);
		}
			};

			public static Comparator<SortableJson> idComparator = new Comparator<SortableJson>() 
					{
				@Override
				public int compare(SortableJson lhs, SortableJson rhs) 
				{
					// The id difference sets the order: ids 5 and 3 give 2, a positive value, so 5
					// sorts after 3.
					return (int)(lhs.id-rhs.id);		
				}
					};

					public static Comparator<SortableJson> typeComparator = new Comparator<SortableJson>() 
							{
						@Override
						public int compare(SortableJson lhs, SortableJson rhs) 
						{
							// Types 1 and 4 give -3, so type 1 sorts first.
							return (lhs.type-rhs.type);
						}
							};	
							public static Comparator<SortableJson> dateComparatorDesc = new Comparator<SortableJson>() 
									{
								@Override
								public int compare(SortableJson lhs, SortableJson rhs) 
								{
									// Swapping the arguments reverses the order, putting the
									// latest date first.
									return rhs.date.compareTo(lhs.date);
								}
									};

									public static Comparator<SortableJson> idComparatorDesc = new Comparator<SortableJson>() 
											{
										@Override
										public int compare(SortableJson lhs, SortableJson rhs) 
										{
											// Ids 3 and 5 give 2 here, so 5 comes before 3.
											return (int)(rhs.id-lhs.id);		
										}
											};

											public static Comparator<SortableJson> typeComparatorDesc = new Comparator<SortableJson>() 
													{
												@Override
												public int compare(SortableJson lhs, SortableJson rhs) 
												{
													// Types 1 and 4 give 3, so type 4 comes first.
													return (rhs.type-lhs.type);
												}
													};	
}
