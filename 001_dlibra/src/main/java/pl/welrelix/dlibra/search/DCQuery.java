package pl.welrelix.dlibra.search;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.metadata.attributes.RoleId;

public class DCQuery extends GeneralQuery 
{
	private static final long serialVersionUID = 1628061466667528965L;

	public static final int SEARCH_DC = -6;
	private RoleId roleId;
	
	public DCQuery(RoleId roleId) 
	{
		super(SEARCH_DC);
		this.roleId = roleId;
	}

    public DCQuery(GeneralQuery parentQuery, RoleId roleId){
        this(roleId);
        GeneralQuery.copyParentClassData(this, parentQuery);        
    }

	/**
	 * @return the roleId
	 */
	public RoleId getRoleId() {
		return roleId;
	}

	public DCQuery clone()
	{
		DCQuery newQuery = (DCQuery) super.clone();
		newQuery.roleId = roleId;
		return newQuery;
	}
	
	/**
	 * Combines the parent query hash with the role id
	 */
	public int hashCode()
	{
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		builder.append(super.hashCode());
		builder.append(roleId);
		return builder.toHashCode();
	}

	public boolean equals(Object o)
	{
		return (o instanceof DCQuery)? super.equals(o) && ObjectUtils.equals(roleId, ((DCQuery) o).roleId): false;
	}
	
	@Override
	public String prepareQueryStringInternal(String collQuery)
	{
		return roleId.toString() + ":(" + super.prepareQueryStringInternal(collQuery) + ")";
	}
}
