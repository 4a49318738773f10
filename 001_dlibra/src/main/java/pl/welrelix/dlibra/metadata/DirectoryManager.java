/*
 * Remote interface for directory operations: editing data and moderators, creating, moving and
 * removing directories, resolving element paths and querying objects through filters. Every method
 * can throw RemoteException, as Remote requires, and each also declares the service's own
 * exceptions, such as those for unknown ids.
 */
package pl.welrelix.dlibra.metadata;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.common.CollectionResult;
import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.DuplicatedValueException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.user.ActorId;

public interface DirectoryManager extends Remote {

	void setDirectoryData(Directory directory) throws IdNotFoundException,
			IllegalArgumentException, AccessDeniedException, RemoteException,
			DLibraException;

	void setDirectoryModerators(DirectoryId directoryId,
			List<ActorId> moderators) throws IdNotFoundException,
			AccessDeniedException, RemoteException, DLibraException;

	List<DirectoryId> getSubdirectoriesOld(DirectoryId directoryId)
			throws IdNotFoundException, RemoteException, DLibraException;

	/**
	 * Returns the id assigned to the new directory.
	 */
	DirectoryId createDirectory(Directory directory)
			throws IdNotFoundException, AccessDeniedException,
			RemoteException, DLibraException;

	/**
	 * The only method here that also declares DuplicatedValueException.
	 */
	void moveDirectory(DirectoryId fromId, DirectoryId toId)
			throws IdNotFoundException, AccessDeniedException,
			DuplicatedValueException, RemoteException, DLibraException;

	void removeDirectory(DirectoryId id, boolean changeStatus,
			String deleteRemark) throws IdNotFoundException,
			AccessDeniedException, RemoteException, DLibraException;

	/**
	 * Maps each given element id to a list of ids; the second overload adds an includeRoot flag.
	 */
	Map<Id, List<Id>> getPaths(List<? extends ElementId> ids)
			throws IdNotFoundException, RemoteException, DLibraException;

	Map<Id, List<Id>> getPaths(List<? extends ElementId> ids,
			boolean includeRoot) throws IdNotFoundException, RemoteException,
			DLibraException;

	/**
	 * The result depends on both the directory filter and the output filter.
	 */
	CollectionResult getObjects(DirectoryFilter filter, OutputFilter outputFilter)
			throws IdNotFoundException, RemoteException, DLibraException;
}
