/*
 * Long-valued id that configure registers as the key class of TestRow.
 */
package pl.welrelix.dlibra.db;

import pl.welrelix.dlibra.common.Id;

/**
 * Identifier of a TestRow.
 */
public class TestRowId extends Id
{
	private static final long serialVersionUID = 1L;

	public TestRowId(Long id)
	{
		super(id);
	}
}
