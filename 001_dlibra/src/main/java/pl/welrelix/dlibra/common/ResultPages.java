package pl.welrelix.dlibra.common;

import java.io.Serializable;
import java.util.List;

/**
 * This class has all pages for one query. it has also a constant to be used as default results per page.
 */
public class ResultPages<E> implements Serializable
{
	/**
	 * The list is stored as passed, not copied, so later changes to it show through getPages.
	 */
	public ResultPages(ResultKey key, List<ResultPage<E>> pages)
	{
		resultKey = key;
		resultPages = pages;
	}

	public static final int DEFAULT_RESULTS_PER_PAGE = 500;

	private ResultKey resultKey;
	private List<ResultPage<E>> resultPages;

	public List<ResultPage<E>> getPages()
	{
		return resultPages;
	}

	public ResultKey getResultKey()
	{
		return resultKey;
	}
}
