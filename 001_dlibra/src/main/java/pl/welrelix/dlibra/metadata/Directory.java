/*
 * Directory element with only the base keys, whose summary records whether it is the main
 * directory.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Info;

public class Directory extends Element {

	public static final byte TYPE = 1;

	public Directory(DirectoryId id, DirectoryId parentId) {
		this(id, parentId, null);
	}

	public Directory(DirectoryId id, DirectoryId parentId, String languageName) {
		super(null, null , id, parentId, languageName);
	}

	/**
	 * Only a directory without a parent counts as the main one.
	 */
	public boolean isMainDirectory() {
		return getParentId() == null;
	}

	@Override
	public Info getInfo() {
		DirectoryInfo info = new DirectoryInfo((DirectoryId) getId(), getName());
		info.setMainDirectory(isMainDirectory());
		return info;
	}

}
