package pl.welrelix.dlibra.oai;

public interface ObjectPart {
	/**
	 * @return the mime type
	 */
	public abstract String getMimeType();

	/** return path of the part. If the part is not a file, it must return path as identifier 
	 * @return the path
	 */
	public abstract String getPath();

	/**
	 * @return the id
	 */
	public abstract String getId();

	/**
	 * @return the type
	 */
	public abstract String getType();

	/**
	 * @return the pageNum
	 */
	public abstract int getPageNum();

	/** Set the page number (if the page number was obtained elswhere)
	 * @param pageNum the pageNum to set */
	public abstract void setPageNum(int pageNum);

}
