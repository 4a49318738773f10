package pl.welrelix.dlibra.service;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.db.HibernateController;
import pl.welrelix.dlibra.db.ImportExportManager;
import pl.welrelix.dlibra.db.ImportExportTool;
import pl.welrelix.dlibra.event.AbstractEvent;
import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.user.UserId;
import pl.welrelix.util.IOUtils;

/**
 * Bazowa implementacja serwisu.<br>
 * Klasy bazodanowe mogą mieć dane importowane i eksportowane. Klasa dziedzicząca powinna dopisać do listy <i>tableClasses</i>
 * klasy obsługiwanych tabel, a w mapie <i>tableManagers</i> wskazać dla każdej z nich manager obsługujący dane z tej tabeli.
 * 
 */
public abstract class AbstractService<T extends ServiceResolver> extends UnicastRemoteObject implements Service {

    /**
     * BazowyDostęp do konfiguracji usługi
     */
    protected ServiceConfigurationBean serviceConf;

    /**
     * Dane zalogowanego serwisu (jeżeli serwis nie loguje się, to parametr nie jest ustawiony).
     */
    protected ServiceInfo loggedServiceInfo;

    /**
     * Instancja parametrów usługi
     */
    private ServiceInstanceData<T> serviceInstanceData;

    /**
     * Identyfikator użytkownika, dla którego usługa jest serwowana
     */
    protected UserId userId = null;

    /**
     * Zasób rozwiązujący instancje usług
     */
    private T serviceResolver;

    /**
     * Lista klas obsługiwanych tabel.<br>
     * Obsługa tej listy polega na dodawaniu do niej klas, które dana klasa obsługuje.
     * 
     * @see AbstractService
     */
    protected List<Class> tableClasses = null;

    /**
     * Managery obsługujące dane poszczególnych tabel, wskazywane przez klasę tabeli.
     * 
     * @see AbstractService
     */
    protected Map<Class, Remote> tableManagers = new HashMap<Class, Remote>();

    /**
     * Nazwa podkatalogu, w którym trzymane będą pliki importu/eksportu, o ile nie podano innego w trakcie wywoływania
     */
    private final static String EXPORT_DIR = "export";


    /**
     * Konstruktor tworzy obiekt nie posiadający informacji o konfiguracji.<br>
     * Obiekt o nieustawionej konfiguracji jest bezwartościowy.
     * 
     * @see #setConfiguration(ServiceResolver, ServiceConfigurationBean, ServiceInfo, UserId)
     */
    public AbstractService() throws RemoteException {

    }

    /**
     * Ustawia konfigurację usługi.
     * 
     * @param serviceResolver
     *            Zasób rozwiązujący instancje usług.
     * @param sc
     *            Konfiguracja usługi.
     * @param loggedServiceInfo_
     *            Dane dotyczące instancji logującej.
     * @param userId_
     *            Identyfikator użytkownika.
     * @throws RemoteException
     * @throws DLibraException
     */
    public void setConfiguration(T serviceResolver, ServiceConfigurationBean sc,
            ServiceInfo loggedServiceInfo_, UserId userId_) throws RemoteException, DLibraException {
        // Fields are assigned before the hooks run, so fillTableClasses and afterSetConfiguration
        // both see the new configuration. afterSetConfiguration runs after the tables are filled.
        this.serviceResolver = serviceResolver;
        userId = userId_;
        serviceConf = sc;
        loggedServiceInfo = loggedServiceInfo_;
        fillTableClasses();
        afterSetConfiguration();
    }

    /**
     * Pozwala ustalić wartości tableClasses i tableManagers.
     */
    protected void fillTableClasses() {
    }


    /**
     * Zwraca opis usługi z konfiguracji.
     */
    public String getDescription() {
        // serviceConf is null until setConfiguration, so these getters throw NullPointerException
        // before it is called.
        return serviceConf.getServiceDescription();
    }

    /**
     * Zwraca typ usługi z konfiguracji.
     */
    public ServiceType getType() {
        return serviceConf.getServiceType();
    }

    /**
     * Zwraca URL usługi z konfiguracji.
     */
    public ServiceUrl getURL() {
        return serviceConf.getURL();
    }

    /**
     * Zwraca wersję usługi z konfiguracji.
     */
    public String getVersion() {
        return serviceConf.getServiceVersion();
    }

    /**
     * Zwraca identyfikator usługi z konfiguracji.
     */
    public ServiceId getId() {
        return serviceConf.getId();
    }


    /**
     * Zwraca id użytkownika wywołującego ,gdy null to używa się id użytkownika z konstruktora
     * 
     * @return id użytkownika
     */
    public UserId getLoggedUserId() {
        // A per-call user stored by setUserIdentity takes precedence over the configured userId.
        return DefaultPasswordChecker.getUserId() != null ? DefaultPasswordChecker.getUserId() : userId;
    }


    /**
     * Zwraca zasób rozwiązujący instancje usług
     * 
     * @return zasób rozwiązujący instancje usług
     */
    protected T getSr() {
        return serviceResolver;
    }

    /**
     * Loguje wyjątek w logu przypisanym klasie wywołującej i rzuca go ponownie.
     * 
     * @param e
     *            wyjątek do zapisania
     * @see RuntimeException
     */
    public void logRuntime(RuntimeException e) {
        // Rethrows the same exception after logging, so the caller still receives it. The logger
        // is named after the runtime subclass.
        Logger.getLogger(getClass().getName()).error("Runtime exception!", e);
        throw e;
    }

    /**
     * Zwraca parametry usługi, tworząc je przy pierwszym wywołaniu.
     * 
     * @return Parametry usługi.
     */
    public ServiceInstanceData<T> getServiceInstanceData() {
        // Built on first use and then reused. The user id and logged service id current at that
        // moment are kept. setServiceInstanceData can replace the object.
        if (serviceInstanceData == null) {
            serviceInstanceData =
                    new ServiceInstanceData<T>(getLoggedUserId(), serviceConf,
                            loggedServiceInfo != null ? loggedServiceInfo.getId() : null, serviceResolver);
        }
        return serviceInstanceData;
    }

    /**
     * Informuje, czy instancja usługi jest zalogowana
     */
    public boolean isServiceLogged() {
        return loggedServiceInfo != null;
    }

    /**
     * Metoda pusta dla testów serwisu
     * 
     */
    public void test() {
    }

    /**
     * Metoda wywoływana po ustawieniu konfiguracji.
     */
    protected void afterSetConfiguration() {
    }

    /**
     * Ustawienie parametrów dla tej usługi.
     * 
     * @param serviceInstanceData
     *            Parametry usługi.
     */
    protected void setServiceInstanceData(ServiceInstanceData serviceInstanceData) {
        this.serviceInstanceData = serviceInstanceData;
    }

    /**
     * Eksportuje zawartość obsługiwanych tabel do wskazanego katalogu.
     * 
     * @param exportPath
     *            Ścieżka, w której tworzony ma być eksport
     * @throws RemoteException
     * @throws DLibraException
     */
    public void exportContents(String exportPath) throws RemoteException, DLibraException {

        // With no table classes nothing is exported and no directory is created.
        if (tableClasses == null)
            return;
        if (tableClasses.size() == 0)
            return;

        // Falls back to the export subdirectory of the working directory when exportPath is not an
        // existing directory.
        String path = verifyPath(exportPath);
        try {
            // Export runs inside one transaction. Any exception goes to rollbackTransaction and is
            // not rethrown by this method. closeSession is reached only on success.
            HibernateController.beginTransaction();
            ImportExportTool iet = new ImportExportTool(path, tableClasses, this);
            iet.exportAllTables();
            iet.exportSequences();

            HibernateController.commitTransaction();
            HibernateController.closeSession();
        } catch (Exception e) {
            HibernateController.rollbackTransaction(e);
        }
    }

    /**
     * Zwraca podaną ścieżkę, gdy wskazuje istniejący katalog; w przeciwnym razie podkatalog EXPORT_DIR katalogu roboczego,
     * tworzony w razie potrzeby.
     * 
     * @param exportPath
     *            ścieżka do sprawdzenia
     * @return ścieżka katalogu importu/eksportu
     */
    private String verifyPath(String exportPath) {
        File file = null;
        if (exportPath != null) {
            file = new File(exportPath);
            // An existing regular file at this path is not used; the fallback directory applies
            // instead.
            if (file.exists() && file.isDirectory())
                return exportPath;
        }
        // Relative to the JVM working directory.
        String userDir = System.getProperty("user.dir");
        file = new File(userDir + File.separator + EXPORT_DIR);
        if (!file.exists())
            IOUtils.createDirs(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Importuje dane z plików
     * 
     * @param importPath
     *            ścieżka katalogu importu
     * @throws RemoteException
     * @throws DLibraException
     */
    public void importContents(String importPath) throws RemoteException, DLibraException {

        // Only null is checked here, so an empty list still opens a transaction.
        if (tableClasses == null)
            return;

        String path = verifyPath(importPath);
        try {
            HibernateController.beginTransaction();
            ImportExportTool iet = new ImportExportTool(path, tableClasses, this);
            iet.importContents();
            iet.importSequences();

            HibernateController.commitTransaction();
            HibernateController.closeSession();
        } catch (Exception e) {
            HibernateController.rollbackTransaction(e);
        }
    }


    /**
     * Sprawdza, czy konkretna tabela jest obsługiwana.
     */
    protected boolean isSupported(Class tableClass) {
        boolean result = false;
        if (tableClasses != null && tableClass != null)
            result = tableClasses.contains(tableClass);
        return result;
    }


    /**
     * Zwraca zawartość tabeli, lub null, gdy tabela nie jest obsługiwana.
     * 
     * @param tableClass
     *            klasa obiektów tabeli
     * @throws RemoteException
     * @throws DLibraException
     */
    public List<Object> getTableContents(Class tableClass) throws RemoteException, DLibraException {
        // Null or unsupported classes give null.
        if (!isSupported(tableClass))
            return null;
        // Every class in tableClasses needs an ImportExportManager in tableManagers. Otherwise
        // this line fails with NullPointerException or ClassCastException.
        ImportExportManager iem = (ImportExportManager) tableManagers.get(tableClass);
        return iem.getExportData(tableClass);
    }


    /**
     * Importuje dane do tabel.
     * 
     * @param tableClass
     *            klasa obiektów importowanej tabeli
     * @param objects
     *            obiekty do importu
     * @throws RemoteException
     * @throws DLibraException
     */
    public void importTableContents(Class tableClass, List<Object> objects)
            throws RemoteException, DLibraException {
        // Unsupported or null classes are ignored without notice.
        if (!isSupported(tableClass))
            return;
        ImportExportManager iem = (ImportExportManager) tableManagers.get(tableClass);
        iem.importData(tableClass, objects);
    }

    /**
     * Przekazuje zdarzenia do obsługi, o ile usługa jest zalogowana.
     * 
     * @param events
     * @throws RemoteException
     * @throws DLibraException
     */
    public final void push(AbstractEvent[] events) throws RemoteException, DLibraException {
        // Events are dropped when the service is not logged in.
        if (!isServiceLogged())
            return;
        pushLocal(events);
        return;
    }

    /**
     * Odpowiada za wewnętrzną obsługę zdarzeń; domyślnie nic nie robi.
     * 
     * @param events
     * @throws RemoteException
     * @throws DLibraException
     */
    protected void pushLocal(AbstractEvent[] events) throws RemoteException, DLibraException {
    }

    /**
     * Ustawia użytkownika bieżącego wywołania, o ile usługa jest zalogowana.
     * 
     * @param userId
     */
    public void setUserIdentity(UserId userId) {
        // Ignored when the service is not logged in. Otherwise the user is stored through
        // DefaultPasswordChecker, which getLoggedUserId then prefers.
        if (loggedServiceInfo != null) {
            DefaultPasswordChecker.setUser(userId);
        }
    }
}
