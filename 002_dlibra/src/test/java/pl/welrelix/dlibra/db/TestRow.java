package pl.welrelix.dlibra.db;

/**
 * Table row used by the database tests; mapped in TestRow.hbm.xml.
 */
public class TestRow
{
	private Long id;

	private String name;

	public TestRow()
	{
	}

	public TestRow(Long id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
