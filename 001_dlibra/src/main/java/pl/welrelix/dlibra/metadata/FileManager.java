/*
 * RMI remote interface for managing files and their versions. It changes types and descriptions;
 * creates, resizes, replaces and removes versions; reports edition sizes, MIME types and pages;
 * and sets which MIME types a publication may secure. Every method declares RemoteException, as a
 * Remote interface requires, together with the library's DLibraException.
 */
package pl.welrelix.dlibra.metadata;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.welrelix.dlibra.common.CollectionResult;
import pl.welrelix.dlibra.common.InputFilter;
import pl.welrelix.dlibra.common.MapFilter;
import pl.welrelix.dlibra.common.MapResult;
import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.user.UserId;

public interface FileManager extends Remote {

    public void setFileType(FileId id, String type) throws AccessDeniedException, IdNotFoundException, RemoteException,DLibraException;


    public void setVersionDescription(VersionId id, String description) throws AccessDeniedException, IdNotFoundException,
            RemoteException, DLibraException;


    public boolean isVersionPublished(VersionId id) throws IdNotFoundException, RemoteException,DLibraException;


    /**
     * The only creation method that declares IllegalArgumentException. Because that exception is
     * unchecked, the declaration informs callers and is not enforced by the compiler.
     */
    public Version createVersion(File file, long size, Date created, String description) throws AccessDeniedException,
            IdNotFoundException, IllegalArgumentException, RemoteException,DLibraException;


    /**
     * Batch form of createVersion taking arrays of files, dates and descriptions. Unlike the
     * single form, it has no size argument.
     */
    public Version[] createVersions(File[] files, Date[] dates, String[] description) throws AccessDeniedException,
            IdNotFoundException, RemoteException,DLibraException;

    
    /**
     * The same batch call with an explicit user id as an extra argument.
     */
    public Version[] createVersions(File[] files, Date[] dates, String[] description, UserId userId) throws AccessDeniedException,
    IdNotFoundException, RemoteException,DLibraException;

    
    public long getEditionFilesSize(EditionId id) throws RemoteException,DLibraException;


    public Map<VersionId, String> getEditionVersionsMimeTypes(EditionId id) throws RemoteException, IdNotFoundException, DLibraException;


    public void setVersionSize(VersionId id, long size) throws RemoteException,DLibraException;

    
    /**
     * Batch form of setVersionSize, with the new sizes keyed by version id.
     */
    public void setVersionsSize(Map<VersionId, Long> idsMap) throws RemoteException,DLibraException;

    
    public boolean canSecure(PublicationId pubId, long maxSize) throws RemoteException,DLibraException;


    public void replaceVersion(VersionId oldmain, VersionId newsub) throws RemoteException,DLibraException;


   
    public void removeVersion(VersionId versionId) throws RemoteException,DLibraException;


    public void removeFile(FileId id) throws RemoteException,DLibraException;

    public int getEditionsCount(ElementId elementId) throws RemoteException,DLibraException;
    
    
    /**
     * Generic query entry points. getObjects takes an input and an output filter, and
     * getMapObjects takes an input filter and a map filter. A FileFilter is one InputFilter
     * accepted here.
     */
    public CollectionResult getObjects(InputFilter input, OutputFilter output) throws IdNotFoundException, RemoteException,DLibraException;
    
    public MapResult getMapObjects(InputFilter input, MapFilter mapFilter) throws RemoteException, IdNotFoundException,DLibraException;

    
    /**
     * Publication ids here are plain long values, unlike the PublicationId objects taken by
     * canSecure.
     */
    public void setSecurableMimetypes(long pubId, List<Set<String>> secureMimeSets)throws RemoteException, DLibraException;
    
    /**
     * Also declares the unchecked IllegalStateException, which the compiler does not require
     * callers to handle.
     */
    public List<Set<String>> getSecurableMimeTypes(long pubId) throws RemoteException, DLibraException, IllegalStateException;
    

    public List<EditionPage> getEditionPages(EditionId editionId) throws RemoteException, DLibraException;
    
    public boolean isMainVersion(VersionId versionId) throws RemoteException,DLibraException;

}
