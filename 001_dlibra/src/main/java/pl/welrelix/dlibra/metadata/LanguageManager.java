package pl.welrelix.dlibra.metadata;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import pl.welrelix.dlibra.service.DLibraException;

/**
 * Remote language operations.
 */
public interface LanguageManager extends Remote {

	/**
	 * Returns the names of the languages whose type matches the mask, made of the
	 * {@link Language} type flags (e.g. {@link Language#LAN_ALL_METADATA}).
	 */
	List<String> getLanguageNames(byte languageTypeMask) throws RemoteException, DLibraException;
}
