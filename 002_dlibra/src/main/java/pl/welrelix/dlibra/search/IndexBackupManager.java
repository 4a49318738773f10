package pl.welrelix.dlibra.search;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

import pl.welrelix.dlibra.service.DLibraException;

/**
 * Remote interface, so every method may throw RemoteException. The three masks are independent.
 * Each is an OR of the flags from its own group only, and 0 (NONE) skips that group. Flag values
 * repeat across groups (AVS is 0x1 for both edition and publication), so a mask has meaning only
 * in its own parameter. Each flag within a group must stay a distinct single bit, or combined
 * masks become ambiguous.
 */
public interface IndexBackupManager extends Remote
{
    //wartosci okreslajace indeksy, ktore beda objete backupem w indeksie edycyjnym
    //flagi - mzona kombinowac za pomocia operatora binarnego OR
    static final int BACKUP_EDI_NONE = 0x0; //wartosc "specjalna" - nie wykonuje backupu
    static final int BACKUP_EDI_AVS = 0x1;
    static final int BACKUP_EDI_VER = 0x2;
    static final int BACKUP_EDI_DC = 0x4;
    /**
     * Equals 0x7, the three base edition indices. BACKUP_EDI_RE is not included.
     */
    static final int BACKUP_EDI_ALL = BACKUP_EDI_AVS | BACKUP_EDI_VER | BACKUP_EDI_DC;
    /**
     * Uses the next free bit after the bits of BACKUP_EDI_ALL.
     */
    static final int BACKUP_EDI_RE = 0x8; // indeks edycyjny dla zdalnych zasobów oferowanych przez bazę
    /**
     * Equals 0xF: every edition flag, including the one for remote resources.
     */
    static final int BACKUP_EDI_ALL_RE = BACKUP_EDI_ALL | BACKUP_EDI_RE;

    //wartosci okreslajace indeksy, ktore beda objete backupem w indeksie publikacyjnym
    //flagi - mzona kombinowac za pomocia operatora binarnego OR
    static final int BACKUP_PUB_NONE = 0x0; //wartosc "specjalna" - nie wykonuje backupu
    static final int BACKUP_PUB_AVS = 0x1;
    static final int BACKUP_PUB_DC = 0x2;
    /**
     * Equals 0x3: both publication indices.
     */
    static final int BACKUP_PUB_ALL = BACKUP_PUB_AVS | BACKUP_PUB_DC;

    //wartosci okreslajace indeksy, ktore beda objete backupem w slowniku poprawnosci
    //flagi - mzona kombinowac za pomocia operatora binarnego OR
    static final int BACKUP_SPELL_NONE = 0x0; //wartosc "specjalna" - nie wykonuje backupu
    static final int BACKUP_SPELL_EDI = 0x1;
    static final int BACKUP_SPELL_EDI_DC = 0x2;
    static final int BACKUP_SPELL_EDI_VER = 0x4;
    static final int BACKUP_SPELL_PUB = 0x8;
    static final int BACKUP_SPELL_PUB_DC = 0x10;
    /**
     * Equals 0x1F, the five base dictionaries. BACKUP_SPELL_EDI_RE is not included.
     */
    static final int BACKUP_SPELL_ALL = BACKUP_SPELL_EDI | BACKUP_SPELL_EDI_DC | BACKUP_SPELL_EDI_VER | BACKUP_SPELL_PUB |
            BACKUP_SPELL_PUB_DC;
    // slownik poprawnosci dla zdalnych zasobow oferowanych przez baze
    static final int BACKUP_SPELL_EDI_RE = 0x20;
    /**
     * Equals 0x3F: every dictionary flag.
     */
    static final int BACKUP_SPELL_ALL_RE = BACKUP_SPELL_ALL | BACKUP_SPELL_EDI_RE;

    /**
     * Wykonuje backup poszczegolnych indeksow i mapowan.
     * 
     * @param ediMask Maska wyznaczajca indeks edycyjny, dla ktorego ma byc wykonany backup.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_EDI_NONE, BACKUP_EDI_AVS, BACKUP_EDI_VER, BACKUP_EDI_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @param pubMask Maska wyznaczajca indeks publikacyjny, dla ktorego ma byc wykonany backup.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_PUB_NONE, BACKUP_PUB_AVS, BACKUP_PUB_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @param spellMask Maska wyznaczajca slowniki poprawnosci, dla ktorych ma byc wykonany backup.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_SPELL_NONE, BACKUP_SPELL_EDI, BACKUP_SPELL_EDI_DC,
     *            BACKUP_SPELL_EDI_VER, BACKUP_SPELL_PUB, BACKUP_SPELL_PUB_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @throws RemoteException
     * @throws IOException
     */
    public void backupIndex(int ediMask, int pubMask, int spellMask) throws RemoteException, IOException;

    /**
     * Wykonuje restore poszczegolnych indeksow i mapowan.
     * 
     * @param ediMask Maska wyznaczajca indeks edycyjny, dla ktorego ma byc wykonany restore.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_EDI_NONE, BACKUP_EDI_AVS, BACKUP_EDI_VER, BACKUP_EDI_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @param pubMask Maska wyznaczajca indeks publikacyjny, dla ktorego ma byc wykonany restore.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_PUB_NONE, BACKUP_PUB_AVS, BACKUP_PUB_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @param spellMask Maska wyznaczajca slowniki poprawnosci, dla ktorych ma byc wykonany restore.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_SPELL_NONE, BACKUP_SPELL_EDI, BACKUP_SPELL_EDI_DC,
     *            BACKUP_SPELL_EDI_VER, BACKUP_SPELL_PUB, BACKUP_SPELL_PUB_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @throws DLibraException
     */
    public void restoreIndex(int ediMask, int pubMask, int spellMask) throws RemoteException,
            DLibraException;

    /**
     * Rejestruje klasy zapisujace mapowania indeksow.
     * 
     * @param ediClasses Klasy zapisujace mapowanie dla indeksu edycyjnego.
     * @param pubClasses Klasy zapisujace mapowanie dla indeksu publikacyjnego.
     * @param spellClasses Klasy zapisujace mapowanie dla slownika poprawnosci.
     * @throws DLibraException
     */
    public void registerStorerClasses(
            Map<Integer, Class> ediClasses, Map<Integer, Class> pubClasses,
            Map<Integer, Class> spellClasses) throws RemoteException, DLibraException;

    /**
     * Dokonuje merge'a aktualnego indeksu z indeksem przekazanego managera.
     * 
     * @param secondIM - indeksManager zawierajacy drugi index.
     * @param ediMask Maska wyznaczajca indeks edycyjny, ktory ma byc synchronizowany.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_EDI_NONE, BACKUP_EDI_AVS, BACKUP_EDI_VER, BACKUP_EDI_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @param pubMask Maska wyznaczajca indeks publikacyjny, ktory ma byc synchronizowany.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_PUB_NONE, BACKUP_PUB_AVS, BACKUP_PUB_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @param spellMask Maska wyznaczajca slowniki poprawnosci, ktore maja byc synchronizowane.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_SPELL_NONE, BACKUP_SPELL_EDI, BACKUP_SPELL_EDI_DC,
     *            BACKUP_SPELL_EDI_VER, BACKUP_SPELL_PUB, BACKUP_SPELL_PUB_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @throws RemoteException
     * @throws DLibraException
     */
    public void synchronizeIndices(IndexBackupManager secondIM, int ediMask, int pubMask, int spellMask) throws RemoteException,
            DLibraException;

    /**
     * Tworzy obiekt IndexSynchronizationFile, zawierajacy indeksy przekazane w flagach.
     * 
     * @param ediMask Maska wyznaczajca indeks edycyjny, dla ktorego ma byc wykonany backup.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_EDI_NONE, BACKUP_EDI_AVS, BACKUP_EDI_VER, BACKUP_EDI_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @param pubMask Maska wyznaczajca indeks publikacyjny, dla ktorego ma byc wykonany backup.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_PUB_NONE, BACKUP_PUB_AVS, BACKUP_PUB_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @param spellMask Maska wyznaczajca slowniki poprawnosci, dla ktorych ma byc wykonany backup.
     *            Maska ta moze przyjmowac wartosc ze zbioru (BACKUP_SPELL_NONE, BACKUP_SPELL_EDI, BACKUP_SPELL_EDI_DC,
     *            BACKUP_SPELL_EDI_VER, BACKUP_SPELL_PUB, BACKUP_SPELL_PUB_DC),
     *            lub kilka wartosci polaczonych za pomoca operatora binarnego OR.
     * @return backup elementow indeksow jako InputStream.
     * @throws RemoteException
     * @throws DLibraException
     */
    public InputStream getBackupInputStream(
            int ediMask, int pubMask, int spellMask) throws RemoteException, DLibraException;

    /*
     * Usuwa plik synchronizacji o podanym identyfikatorze.
     */
    public boolean removeSynchronizationFile(String indexSynchronizationFileId) throws RemoteException, DLibraException;

}
