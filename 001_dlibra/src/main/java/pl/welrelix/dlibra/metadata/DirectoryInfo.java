/*
 * Directory summary with a main-directory flag, which stays false until Directory.getInfo sets it,
 * and an id narrowed to DirectoryId.
 */
package pl.welrelix.dlibra.metadata;

public final class DirectoryInfo extends ElementInfo {

	private boolean mainDirectory = false;

	public DirectoryInfo(DirectoryId id, String name) {
		super(id, name);
	}

	public void setMainDirectory(boolean mainDirectory) {
		this.mainDirectory = mainDirectory;
	}

	public boolean isMainDirectory() {
		return mainDirectory;
	}

	public DirectoryId getId() {
		return (DirectoryId) super.getId();
	}

}
