/*
 * Exports each listed entity class to its own XStream XML file under one directory and imports
 * them back into the repository through the Service. Export asks the service for a table's
 * contents and serialises the objects one by one; import deserialises a file until its end and
 * hands the whole list to the service. Tables are handled in the order of the list given to the
 * constructor, and the first failure stops the run.
 */
package pl.welrelix.dlibra.db;

import com.thoughtworks.xstream.XStream;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.Service;

/**
 * Class for dLibra import/export tool. Designed to operate on Hibernate Objects.
 * 
 */
public class ImportExportTool {

	private static Logger logger = Logger.getLogger(HibernateController.class.getName());

	private static final String XML = ".xml";

	/**
	 * Here all exported files will be placed.
	 */
	private String exportPath = null;

	/**
	 * Tool gets table list from this object.
	 */
	private List<Class> tableClasses = null;

	/**
	 * Here getTableContents() is called
	 */
	private Service service = null;

	/**
	 * Constructor.
	 * 
	 * @param classes
	 *            list of class of objects managed by Hibernate controller
	 */
	public ImportExportTool(String path, List<Class> classes, Service service_) {
		this.exportPath = path;
		// The list is copied, so later changes to the caller's list do not alter which tables are
		// handled.
		this.tableClasses = new ArrayList<Class>(classes);
		this.service = service_;
	}

	public void exportAllTables() throws RemoteException, DLibraException {
		try {

			for (Class tableClass : tableClasses) {
				logger.info("Exporting table " + tableClass.getSimpleName());
				exportTable(this.exportPath, tableClass);
			}

		} catch (Exception e) {
			// Only the message survives; tables exported before the failure keep their files.
			throw new RemoteException(e.getMessage());
		}
	}

	public void exportSequences() {

	}

	private void exportTable(final String exportPath, final Class tableClass) throws IOException, HibernateException, DLibraException {
		XStream xstream = new XStream();
		File tableFile = new File(prepareFileName(exportPath, tableClass.getSimpleName()));
		// The file is created before the contents are fetched, so an empty or null result still
		// leaves a file with no objects written.
		tableFile.createNewFile();
		try (ObjectOutputStream out = xstream.createObjectOutputStream(new FileWriter(tableFile))) {
			List<Object> objects = service.getTableContents(tableClass);
			if (objects == null || objects.size() == 0) {
				return;
			}
			Object obj = null;
			for (Iterator i = objects.iterator(); i.hasNext();) {
				obj = i.next();
				out.writeObject(obj);
			}
		}
	}

	/**
	 * @param className
	 * @return file name, must be unique and can be easily converted to class name
	 */
	private static String prepareFileName(String path, String className) {
		StringBuffer result = new StringBuffer();
		// For path /data/exp and class Author this gives /data/exp/Author.xml with a slash
		// separator; only the simple name is used, so classes sharing it share one file.
		result.append(path).append(File.separator).append(className).append(XML);

		return result.toString();

	}

	public void importContents() throws RemoteException, DLibraException {
		Class tableClass = null;
		try {
			for (Iterator<Class> i = tableClasses.iterator(); i.hasNext();) {
				tableClass = i.next();
				logger.info("Importing table " + tableClass.getSimpleName());
				importTable(this.exportPath, tableClass);
			}
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	private void importTable(final String importPath, final Class tableClass) throws DLibraException, FileNotFoundException, IOException,
			ClassNotFoundException {
		File tableFile = new File(prepareFileName(importPath, tableClass.getSimpleName()));
		XStream xstream = new XStream();
		List<Object> objects = new ArrayList<Object>();
		ObjectInputStream in = null;
		try {
			in = xstream.createObjectInputStream(new FileReader(tableFile));
			// File should be read till its EOF, then EOFException will be thrown
			while (true) {
				objects.add(in.readObject());
			}
		} catch (EOFException e) {
			try {
				in.close();
			} catch (IOException e1) {
			}
			// The service is called only after the whole file is read, so a read error imports
			// nothing for that table.
			service.importTableContents(tableClass, objects);
		} catch (Throwable e) {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e1) {
			}
			// Other failures, including a missing file, propagate after closing the stream and end
			// importContents.
			throw e;
		}
	}

	public void importSequences() {

	}

}
