/*
 * Pages through a list of results, keeping the start index of the current page in lastStart. A
 * page is chosen either by a numeric start, clamped into range, or by a string prefix found by
 * binary search under a given comparator. A lastStart of -1 marks a prefix with no match and
 * yields an empty page. The default page size is 20.
 */
package pl.welrelix.dlibra.web.fw.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.welrelix.util.TokenCollator;

public class SplitterBean<E> implements Serializable
{

	
	public static final int ITEMSPERPAGE = 20;
	
	private List<E> results;
	
	private int itemsPerPage;
	
	private int lastStart;
	
 	public SplitterBean(List<E> results)
	{
		this(results, ITEMSPERPAGE);
		
	}

	public SplitterBean(List<E> results, int itemsPerPage)
	{
		this.results = results;
		// A null list becomes an empty list, so the other methods never see null.
		if (results == null)
			this.results = new ArrayList<E>();
		this.itemsPerPage = itemsPerPage;
	}
	
	
	public List<E>  getAllResults()
	{
		return this.results;
	}
	
	public int getItemsPerPage()
	{
		return itemsPerPage;
	}

	public int getLastStart()
	{
		return lastStart;
	}

	public int getNextPageIndex()
	{
		// For example, with 45 results and page size 20, lastStart 20 gives min(44, 40) = 40, and
		// lastStart 40 gives min(44, 60) = 44. An empty list gives -1.
		return Math.min(results.size() - 1, lastStart + itemsPerPage);
	}

	public int getPreviousPageIndex()
	{
		return Math.max(0, lastStart - itemsPerPage);
	}
	
	private List<E> getResults()
	{
		if (lastStart == -1)
			return new ArrayList<E>();
		// For example, with 45 results and lastStart 40, len = min(5, 20) = 5, so items 40 to 44
		// are returned.
		int len = Math.min(results.size() - lastStart, this.itemsPerPage);
		List<E> res = new ArrayList<E>();
		for (int i = lastStart; i < lastStart + len && i < results.size(); i++)
			res.add(results.get(i));
		return res;
	}
	
	public List<E> getResults(String start, Comparator<Object> c)
	{
		updateLastStart(start, c);
		return getResults();
	}
	
	public List<E> getResults(int start)
	{
		updateLastStart(start);
		return getResults();
	}
	
	
	public void updateLastStart(String start, Comparator<Object> c)
	{
		// Binary search needs the results sorted in the order c defines, where c compares a list
		// element with the start string.
		int startInt = Collections.binarySearch(results, start, c);

		if (startInt < 0)
		{
			// A negative result encodes the insertion point as -(point) - 1; for example, -3 means
			// 2. The element there is the first one sorting after start. It is accepted only if
			// its trimmed text begins with start, ignoring case.
			startInt = -startInt - 1;
			if (startInt == this.results.size())
			{
				this.lastStart = -1;
				return;
			} 
			
			Object item = this.results.get(startInt);
			// A null element at the insertion point is accepted without the prefix test.
			if (item != null)
			{
				String itemStr = TokenCollator.trim(item);
				if (!itemStr.toUpperCase().startsWith(start.toUpperCase()))
				{	
					this.lastStart = -1;
					return;
				}
			}
		}

		this.lastStart = startInt;
	}
	
	
	public void updateLastStart(int startInt)
	{
		// With 45 results, page size 20 and start 50, the start becomes 25, the last full page. A
		// start equal to the size is kept and gives an empty page. With 10 results and start 12,
		// the result is -10, which the next check raises to 0.
		if (startInt > this.results.size())
			startInt = this.results.size() - itemsPerPage;
		if (startInt < 0)
			startInt = 0;
		
		this.lastStart = startInt;
	}
	
	public int getTotalResultCount()
	{
		return this.results.size();
	}
	
	public E elementAt(int i)
	{
		return this.results.get(i);
	}
	
}
