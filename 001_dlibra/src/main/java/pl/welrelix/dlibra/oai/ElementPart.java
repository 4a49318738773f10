/*
 * Describes one part of an element for OAI: its id, path, MIME type and type are fixed when it is
 * built, while the page number can still be changed afterwards through setPageNum.
 */
package pl.welrelix.dlibra.oai;

import java.io.Serializable;

/**
 * One part of an element exposed through OAI.
 */
public class ElementPart implements ObjectPart, Serializable {

	private final String id;
	private final String path;
	private final String mimeType;
	private final String type;
	/**
	 * The only field that setPageNum can replace after construction.
	 */
	private int pageNum;

	public ElementPart(String id, String path, String mimeType, String type, int pageNum) {
		this.id = id;
		this.path = path;
		this.mimeType = mimeType;
		this.type = type;
		this.pageNum = pageNum;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getPath() {
		return path;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
