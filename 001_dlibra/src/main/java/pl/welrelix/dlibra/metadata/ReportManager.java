/*
 * Remote interface for reporting: it lists publications and editions that need attention, finds
 * editions by how soon they expire, and stores and reads dated statistic samples. Every method
 * throws RemoteException and DLibraException, so callers must handle both transport and service
 * failures. The statistic methods select samples by a date or date range together with an Id and a
 * parameter-type byte.
 */
package pl.welrelix.dlibra.metadata;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.user.GroupId;

public interface ReportManager extends Remote {

	public List<AbstractPublicationInfo> getNotPublicPublicationsInfos(
			GroupId contentGroupId) throws RemoteException,
			AccessDeniedException, DLibraException;

	public List<AbstractPublicationInfo> getNotInCollectionPublicationsInfos()
			throws RemoteException, AccessDeniedException, DLibraException;

	public List<AbstractPublicationInfo> getPublicationWithDeletedContent()
			throws RemoteException, DLibraException;

	/**
	 * Returns all published editions with expired validity dates
	 * 
	 * @return list of infos
	 */
	public List<EditionInfo> getNotPublishedEditionsInfos()
			throws RemoteException, AccessDeniedException, DLibraException;

	public List<EditionId> getEditionsExpiringIn(int days)
			throws RemoteException, DLibraException;

	/**
	 * Writes with a primitive byte type, while the reader methods below take a boxed Byte, so only
	 * a reader can be handed null for the type.
	 */
	public void putStatisticSample(Date date, Id id, byte parameterType,
			Long value, boolean updateTypes) throws RemoteException,
			DLibraException;
	
	public List<Long> getStatisticsPeriodValues(Date from, Date to, Id id, Byte parameterType) throws DLibraException, RemoteException;
	
	public Map<Date, Long> getStatisticsPeriodValuesAsMap(Date from, Date to, Id id, Byte parameterType) throws DLibraException, RemoteException;

	public Long getStatisticsPeriodValuesSum(Date from, Date to, Id id, Byte parameterType) throws DLibraException, RemoteException;
	
	public Long getStatisticValue(Date date, Id id, Byte parameterType) throws DLibraException, RemoteException;
	
	public Date getStatisticsStartDate() throws DLibraException, RemoteException;
}
