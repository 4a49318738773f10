package pl.welrelix.dlibra.service;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.user.UserId;

/**
 * Bazowa (abstrakcyjna) implementacja managera - klasa ta ma za zadanie
 * umożliwić dostęp do instancji parametrów usługi i ułatwiać rejestrowanie
 * serwisów dostępnych przez RMI
 * 
 * 
 */
public abstract class AbstractManager extends UnicastRemoteObject {

    /**
     * URL wystawionego serwisu
     */
    private ServiceUrl serviceUrl;

    /**
     * Identyfikator zalogowanego serwisu
     */
    protected ServiceId loggedServiceId;

    /**
     * Wewnętrzne id oferowanego serwisu
     */
    private ServiceId serviceId;

    /**
     * Instancja parametrów serwisu
     */
    protected ServiceInstanceData serviceInstanceData;

    /**
     * Usługa rozwiązująca instancje serwisów
     */
    protected ServiceResolver serviceResolver;

    /**
     * Identyfikator użytkownika parametrów
     */
    protected UserId userId;

    /**
     * Tworzy nowy manager.
     * 
     * @param serviceInstanceData_
     *            instancja parametrów usługi
     * @throws RemoteException
     */
    public AbstractManager(ServiceInstanceData serviceInstanceData_)
            throws RemoteException {
        // All values are read once here, so later changes in serviceInstanceData do not reach
        // these fields. A null argument throws NullPointerException.
        serviceInstanceData = serviceInstanceData_;
        userId = serviceInstanceData.getUserId();
        serviceUrl = serviceInstanceData.getServiceConfigurationBean().getURL();
        serviceId = serviceInstanceData.getServiceConfigurationBean().getId();
        loggedServiceId = serviceInstanceData.getLoggedServiceId();
        serviceResolver = serviceInstanceData.getServiceResolver();
    }

    /**
     *Sprawdza, czy bieżąca instancja serwisu jest zalogowana
     * 
     * @return prawda, gdy serwis jest zalogowany
     */
    public boolean isServiceLogged() {
        // True only if a logged service id was present at construction.
        return loggedServiceId != null;
    }

    /**
     * Loguje wyjątek i tworzy dla niego wyjątek RMI
     * 
     * @param e
     *            wyjątek
     * @throws RemoteException
     */
    protected void logRuntime(Exception e) throws RemoteException {
        // Logs the full stack trace to the root logger. Only the message text is passed on in the
        // RemoteException.
        Logger.getRootLogger().error(e.getMessage(), e);
        throw new RemoteException(e.getMessage());
    }

    /**
     * Zwraca identyfikator wystawionego zasobu
     * 
     * @return identyfkator wystawionego zasobu
     */
    public ServiceId getServiceId() {
        return serviceId;
    }

    /**
     * Zwraca URL wystawionego serwisu
     * 
     * @return URL wystawionego serwisu
     */
    public ServiceUrl getServiceUrl() {
        return serviceUrl;
    }

    /**
     * Zwraca id użytkownika wywołującego ,gdy null to używa się id użytkownika
     * z konstruktora
     * 
     * @return id użytkownika
     */
    protected UserId getLoggedUserId() {
        // A user set for the current call through DefaultPasswordChecker takes precedence.
        // Otherwise the id from the service data is used.
        return DefaultPasswordChecker.getUserId() != null ? DefaultPasswordChecker
                .getUserId() : userId;
    }
}
