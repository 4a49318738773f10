package pl.welrelix.dlibra.db;

import java.rmi.RemoteException;
import java.util.List;

import pl.welrelix.dlibra.service.DLibraException;

/**
 * Interface for manager class responsible for import and export of contents.
 */
public interface ImportExportManager {

	/**
	 * Method returns data belonging to given class. Used by dLibra service when some client calls its method to export data.
	 * 
	 * @param tableClass
	 *            class of object which table contents we are interested in.
	 * @return data belonging to given class
	 * @throws RemoteException
	 * @throws DLibraException
	 */
	public List<Object> getExportData(Class tableClass) throws RemoteException, DLibraException;

	/**
	 * Method useb by dLibra service to save contents to repository.
	 * 
	 * @param tableClass
	 *            class of saved objects
	 * @param objects
	 *            objects
	 * @throws RemoteException
	 * @throws DLibraException
	 */
	public void importData(Class tableClass, List<Object> objects) throws RemoteException, DLibraException;

}
