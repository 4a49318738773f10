/*
 * Serializable pair holding the first and last elements of one result page, both fixed once the
 * constructor has run.
 */
package pl.welrelix.dlibra.common;

import java.io.Serializable;

public class ResultPage<E> implements Serializable
{
	private E firstOnPage = null;
	private E lastOnPage = null;

	public ResultPage(E first, E last)
	{
		firstOnPage = first;
		lastOnPage = last;
	}

	public E getFirstOnPage()
	{
		return firstOnPage;
	}

	public E getLastOnPage()
	{
		return lastOnPage;
	}
}
