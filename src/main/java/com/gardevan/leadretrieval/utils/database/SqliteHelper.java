/*
 * Keeps a prebuilt SQLite file from the app's assets as the local store for scanned contacts,
 * temporary scans, notes, tags, surveys, sessions, scanners, demographic data and GDPR visits.
 * createDataBase copies the asset into Constants.DB_PATH when no openable copy is there.
 * openDataBase must run before any other data method, because every query and write goes through
 * the myDataBase field it sets, and before that they fail on a null reference. Schema changes skip
 * SQLiteOpenHelper's version hooks: the updateDatabaseVersionN methods alter tables, and
 * TB_LR_VERSION holds the reached number through updateDatabaseVersion and getDatabaseVersion.
 * Unsynced work is marked by the text "false" in a SYNC column, or by an empty or null VISITID,
 * CONTACTID or REMOTEGDPRVISITID.
 */
package com.gardevan.leadretrieval.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.gardevan.leadretrieval.configuration.Constants;
import com.gardevan.leadretrieval.model.DbTag;
import com.gardevan.leadretrieval.model.GdprVisit;
import com.gardevan.leadretrieval.model.Note;
import com.gardevan.leadretrieval.model.Scanner;
import com.gardevan.leadretrieval.model.TempContact;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.model.TempSurvey;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactDemographic;
import com.gardevan.leadretrieval.model.contact.ContactInterface;
import com.gardevan.leadretrieval.model.contact.User;
import com.gardevan.leadretrieval.singleton.DataSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends SQLiteOpenHelper mostly for its file handling: the schema arrives with the copied asset,
 * and each data method uses the separate read-write handle that openDataBase opens directly on the
 * file path.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    /**
     * One name serves three roles: the asset to copy, the file name under Constants.DB_PATH, and
     * the name given to the parent helper. Renaming it changes all three together.
     */
    private static String DB_NAME = "LeadRetrievalDB.sqlite";
    /**
     * Null until openDataBase is called; every insert, update, delete and query after that uses
     * this handle, and close releases it before the parent's own connection.
     */
    private SQLiteDatabase myDataBase;
    /**
     * Used only to reach the asset manager when the bundled database is copied.
     */
    private final Context myContext;
    /**
     * Shared projection for findTempContact and both getTempContactList overloads.
     * getTempContactFromCursor reads each of these names through getColumnIndex, so a name dropped
     * here gives index -1 and a failing cursor read. VISITTYPE and MEETINGNAME exist only after
     * updateDatabaseVersion6 has run.
     */
    private static final String[] COLUMNS_TEMPCONTACT = {"ID", "EXTERNALID", "USERID", "TYPE", "EVENTID", "DATA", "VISITTYPE", "MEETINGNAME"};

    /**
     * Passes a fixed version of 1 to the parent, so onUpgrade is never reached through the
     * helper's own versioning; upgrades are driven by the explicit updateDatabaseVersionN calls
     * instead.
     */
    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }


    /**
     * Crea la base de datos vacia en el sistema y la reescribe con nuestro fichero
     * en caso de que no existe
     */
    public boolean createDataBase() throws IOException {
        // Opening the file read-only is the existence test, so an unreadable or corrupt file
        // counts as missing and is replaced by a fresh copy.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            Log.d("DataBaseHelper", "ja exsteix la DataBase");
        } else {
            //Llamando a este metodo se crea la base de datos vacia
            this.getReadableDatabase();
            // Runs after getReadableDatabase so the target directory exists before copyDataBase
            // writes the file there. The return value is recomputed from the copied file instead
            // of assumed true.
            try {
                copyDataBase();
                dbExist = checkDataBase();
            } catch (IOException e) {
                // The IOException becomes an unchecked Error, so a failed copy can escape callers
                // that do not expect it; only an opened copy lets this method return true.
                throw new Error("Error al copiar la Base de Dades: " + e.getMessage());
            }
        }
        // True when a usable file was found or copied; openDataBase still has to be called
        // afterwards to set myDataBase.
        return dbExist;
    }

    /**
     * Comprueba si la base de datos existe para evitar copiar siempre el fichero
     * cada vez que se abra la aplicacion
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            // Checks the same path that copyDataBase writes and openDataBase opens, so all three
            // must agree on Constants.DB_PATH plus DB_NAME.
            String myPath = Constants.DB_PATH + DB_NAME;
            File f = new File(myPath);
            // File.exists runs first so that a missing file returns false quietly; opening a
            // missing file read-only would raise the SQLiteException that is caught below.
            if (f.exists())
                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // la base de datos no se puede abrir: se considera inexistente
        }
        // The handle is needed only for the test; it is closed at once so it does not hold the
        // file while it is replaced or reopened read-write.
        if (checkDB != null) {
            checkDB.close();
        }
        // Null means the file was absent or failed to open; in both cases createDataBase copies
        // the asset over it.
        return checkDB != null;
    }

    /**
     * Copia nuestra base de datos desde la carpeta assests hacia el sistema, para
     * que sea reconocida
     */
    private void copyDataBase() throws IOException {
        //Abre nuestro fichero como entrada
        InputStream externalDBStream = myContext.getAssets().open(DB_NAME);
        //Ruta de la base de dados en el android
        String outFileName = Constants.DB_PATH + DB_NAME;
        //Abrimos la base de datos vacia como salida
        OutputStream localDBStream = new FileOutputStream(outFileName);
        //Transferimos los bytes desde el fichero de entrada al de salida
        byte[] buffer = new byte[1024];
        // Holds how many bytes the last read produced, so only that part of the buffer is written.
        // A 2500-byte asset goes out as 1024, 1024 and 452.
        int length;
        // read returns -1 at the end of the asset, which ends the loop; the file is streamed in
        // 1024-byte chunks, never loaded whole.
        while ((length = externalDBStream.read(buffer)) > 0) {
            localDBStream.write(buffer, 0, length);
        }
        //Liberamos los streams
        localDBStream.flush();
        // The output is closed before the input. Both close only on the normal path, after the
        // whole asset has been written.
        localDBStream.close();
        externalDBStream.close();
    }

    /**
     * Must be called after createDataBase and before any data method. Each call opens a new
     * read-write handle and replaces the field, and the old handle stays open.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        //Abrimos la base de datos
        myDataBase = SQLiteDatabase.openDatabase(Constants.DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        return myDataBase;
    }

    /**
     * Left empty because the tables come from the copied asset file, not from SQL run at creation
     * time.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Closes the handle opened by openDataBase, which the parent does not track, then lets the
     * parent close whatever getReadableDatabase opened.
     */
    @Override
    public void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Empty because the version passed to the parent never changes; schema steps live in the
     * updateDatabaseVersionN methods and are recorded in TB_LR_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Actualitza la versio de la base de dades a partir de la versio 2
     * Fa falta que sigui apart ja que dins de cada versio hi poden haver diferents upgrades. Si no s'executen aniran fora de ordre
     *
     * @return true si s'ha realitzat l actualitzacio, false en cas d error o si ja estava actualitzat
     */
    public boolean updateDatabaseVersion2() {
        // Stays false unless both ALTER statements complete.
        boolean res = false;
        try {
            // The two statements run with no transaction around them. If RATING is added and the
            // DATA column then fails, the first change remains and the method returns false. The
            // default '0' is the same value insertContact writes for an empty rating.
            myDataBase.execSQL("ALTER TABLE TB_LR_CONTACTS"
                    + " ADD RATING TEXT DEFAULT '0'");
            // Adds the DATA column to the temporary contacts table; later, updateDatabaseVersion5
            // copies this column into the rebuilt table.
            myDataBase.execSQL("ALTER TABLE TB_LR_TMP_CONTACTS"
                    + " ADD DATA TEXT");
            res = true;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Actualitza la versio de la base de dades a partir de la versio 3
     * Fa falta que sigui apart ja que dins de cada versio hi poden haver diferents upgrades. Si no s'executen aniran fora de ordre
     *
     * @return true si s'ha realitzat l actualitzacio, false en cas d error o si ja estava actualitzat
     */
    public boolean updateDatabaseVersion3() {
        // Any SQL error, such as the table already existing, is swallowed and reported as false.
        boolean res = false;
        try {
            // CONTACTID alone is the primary key, so one contact can have only one demographic row
            // across all events. A second insertDemographics for the same contact in another event
            // fails the insert and returns false.
            myDataBase.execSQL("CREATE TABLE TB_LR_DEMOGRAPHIC ("
                    + "CONTACTID TEXT PRIMARY KEY  NOT NULL  DEFAULT (null) ,"
                    + "EVENTID TEXT NOT NULL  DEFAULT (null) ,"
                    + "COMPANYMAIN TEXT DEFAULT (null) ,"
                    + "AREA TEXT DEFAULT (null) ,"
                    + "JOBFUNCTION TEXT DEFAULT (null) ,"
                    + "COMPANYSIZE TEXT DEFAULT (null))");
            res = true;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Actualitza la versio de la base de dades a partir de la versio 4
     * Fa falta que sigui apart ja que dins de cada versio hi poden haver diferents upgrades. Si no s'executen aniran fora de ordre
     *
     * @return true si s'ha realitzat l actualitzacio, false en cas d error o si ja estava actualitzat
     */
    public boolean updateDatabaseVersion4() {
        // Unlike the other version steps, a failure here prints its stack trace, but it still
        // returns false.
        boolean res = false;
        try {
            // The CHECKBOX columns are declared BOOLEAN, but Android binds a Java Boolean as 1 or
            // 0. insertGdprVisit therefore stores integers, and the GDPR finders compare the text
            // "1".
            myDataBase.execSQL(
                    "CREATE TABLE TB_LR_GDPR_VISIT" +
                            " ( " +
                            "ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, " +
                            "SCANNERID TEXT DEFAULT NULL, " +
                            "CONTACTID TEXT DEFAULT NULL, " +
                            "EVENTID TEXT NOT NULL DEFAULT NULL, " +
                            "GROUPID TEXT NOT NULL DEFAULT (NULL), " +
                            "GDPRID TEXT DEFAULT (NULL), " +
                            "VISITID TEXT DEFAULT (NULL), " +
                            "TMPCONTACTID TEXT DEFAULT (NULL), " +
                            "REMOTEGDPRVISITID TEXT DEFAULT (NULL), " +
                            "CHECKBOXONECHECKED BOOLEAN, " +
                            "CHECKBOXTWOCHECKED BOOLEAN, " +
                            "CHECKBOXTHREECHECKED BOOLEAN, " +
                            "CHECKBOXFOURCHECKED BOOLEAN " +
                            ");");
            // Reached only if the table did not exist before, so a second run returns false.
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Actualitza la versio de la base de dades a partir de la versio 5
     * Fa falta que sigui apart ja que dins de cada versio hi poden haver diferents upgrades. Si no s'executen aniran fora de ordre
     *
     * @return true si s'ha realitzat l actualitzacio, false en cas d error o si ja estava actualitzat
     */
    public boolean updateDatabaseVersion5() {
        // Rebuilds the temporary contacts table to give it an autoincrement integer ID, which
        // insertTempContact later reads back into the model.
        boolean res = false;
        try {
            // After the rename, the old rows stay in TB_LR_TMP_CONTACTS_OLD, which nothing in this
            // method drops. A second run fails at this statement because that name is already
            // taken, so it returns false.
            myDataBase.execSQL("ALTER TABLE TB_LR_TMP_CONTACTS RENAME TO TB_LR_TMP_CONTACTS_OLD");
            // TYPE and DATA are quoted here as identifiers; the remaining columns are plain text,
            // and ID is filled by SQLite for every copied row.
            myDataBase.execSQL(
                    "CREATE TABLE TB_LR_TMP_CONTACTS (" +
                            "ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
                            "USERID TEXT, " +
                            "EXTERNALID TEXT, " +
                            "EVENTID TEXT, " +
                            "'TYPE' TEXT, " +
                            "'DATA' TEXT)"
            );
            // select * maps by position, so this works only when the old table has exactly five
            // columns in the order USERID, EXTERNALID, EVENTID, TYPE, DATA. A different column
            // count makes the insert fail, leaving the old table renamed and the new one empty.
            myDataBase.execSQL(
                    "insert into TB_LR_TMP_CONTACTS" +
                            "(USERID , EXTERNALID, " +
                            "EVENTID, " +
                            "'TYPE' , " +
                            "'DATA')" +
                            " select * from TB_LR_TMP_CONTACTS_OLD"
            );
            // If any of the three statements fails, the earlier ones stay applied, since no
            // transaction wraps them.
            res = true;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Actualitza la versio de la base de dades a partir de la versio 6
     * Fa falta que sigui apart ja que dins de cada versio hi poden haver diferents upgrades. Si no s'executen aniran fora de ordre
     *
     * @return true si s'ha realitzat l actualitzacio, false en cas d error o si ja estava actualitzat
     */
    public boolean updateDatabaseVersion6() {
        // Must run after updateDatabaseVersion5, because these columns are added to the rebuilt
        // table. COLUMNS_TEMPCONTACT and insertTempContact depend on both of them.
        boolean res = false;
        try {
            myDataBase.execSQL("ALTER TABLE "
                    + "TB_LR_TMP_CONTACTS ADD VISITTYPE TEXT");
            // If VISITTYPE was added but this statement fails, the method returns false, and a
            // rerun then fails on the first ALTER as well.
            myDataBase.execSQL("ALTER TABLE "
                    + "TB_LR_TMP_CONTACTS ADD MEETINGNAME TEXT");
            res = true;
        } catch (Exception e) {
        }
        return res;
    }


    /**
     * Inserta un contacto en la base de datos
     *
     * @param contact contacto
     * @return true si el insert se ha echo correctamente, false en caso contrario
     */
    public boolean insertContact(Contact contact, String userId, String eventId) {
        // Fills every column of TB_LR_CONTACTS from the contact, except SCANNERID and EVENTID,
        // which come from the arguments. The row therefore belongs to the scanner and event the
        // caller names, whatever the contact object holds for them.
        ContentValues values = new ContentValues();
        values.put("ID", contact.getId());
        values.put("SCANNERID", userId);
        values.put("EVENTID", eventId);
        values.put("EXTERNALID", contact.getIdLocator());
        values.put("TITLE", contact.getTitle());
        values.put("NAME", contact.getName());
        values.put("SURNAME", contact.getSurname());
        values.put("EMAIL", contact.getEmail());
        values.put("COMPANY", contact.getCompany());
        values.put("JOBTITLE", contact.getJobtitle());
        values.put("COUNTRY", contact.getCountry());
        values.put("CITY", contact.getCity());
        values.put("STATE", contact.getState());
        values.put("ADDRESS", contact.getAddress());
        values.put("POSTALCODE", contact.getPostalcode());
        values.put("PHONENUMBER", contact.getPhonenumber());
        values.put("MOBILE", contact.getMobile());
        values.put("PASSTYPE", contact.getPasstype());
        values.put("PHOTO", contact.getPhotoUri());
        values.put("TWITTER", contact.getTwitter());
        values.put("LINKEDIN", contact.getLinkedin());
        values.put("FACEBOOK", contact.getFacebook());
        // SCANDATE is the current time in epoch milliseconds, stored as decimal text; it is taken
        // at insert time and not from the contact.
        values.put("SCANDATE", String.valueOf(new Date().getTime()));
        values.put("VISITID",contact.getVisitId());
        // A null or empty rating is stored as "0", which matches the column default added in
        // updateDatabaseVersion2.
        values.put("RATING", TextUtils.isEmpty(contact.getRating()) ? "0" : contact.getRating());
        values.put("EVENTFIELDS", contact.getEventfields());
        values.put("COMPANYACTIVITY", contact.getCompanyactivity());
        values.put("AREAOFRESPONSABILITY", contact.getAreaofresponsability());
        values.put("JOBFUNCTION", contact.getJobfunction());
        values.put("COMPANYSIZE", contact.getCompanysize());

        // insert returns the new row id, or -1 when SQLite rejects the row, for example on a
        // constraint; it logs rather than throws, so the boolean result is the only failure
        // signal.
        long id = myDataBase.insert(
                "TB_LR_CONTACTS",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Contact Inserted: " + contact.getId());
        } else {
            Log.d("DataBaseHelper", "Error in insert Contact: " + contact.getId());
        }
        return id >= 0;
    }

    /**
     * Esborra els contactes que tenen el camp externalId a null
     *
     * @return true sempre
     */
    public boolean deleteMalformedContact() {
        // Contacts without an EXTERNALID cannot be found by findContactByIdLocator; this clears
        // them from all scanners and events at once.
        try {
            myDataBase.execSQL("Delete from TB_LR_CONTACTS where EXTERNALID is null");
        } catch (Exception e) {
            // Errors are logged at info level and swallowed, so callers cannot tell a failed
            // delete from a successful one.
            Log.i("Delete temp null users:","Error: "+e.getMessage());
        }
        return true;
    }

    /**
     * Esborra els contactes temporals que tenen el camp externalId a null
     *
     * @return true sempre
     */
    public boolean deleteMalformedTempContact() {
        try {
            // Same clean-up as deleteMalformedContact, applied to TB_LR_TMP_CONTACTS across every
            // user and event.
            myDataBase.execSQL("Delete from TB_LR_TMP_CONTACTS where EXTERNALID is null");
        } catch (Exception e) {
            Log.i("Delete temp null users:","Error: "+e.getMessage());
        }
        return true;
    }

    /**
     * Esborra un contacto temporal en la base de dades
     *
     * @param contact contacto
     * @return true si el delete se ha echo correctamente, false en caso contrario
     */
    public boolean deleteTempContact(TempContact contact) {
        // The temp contact is identified by scanner, external id and event, not by its
        // autoincrement ID, so every row sharing those three values is removed together.
        String whereClause = "USERID=? AND EXTERNALID=? AND EVENTID=?";

        // String.valueOf turns a null field into the text "null". A null scanner, external id or
        // event then matches only rows holding that literal text, never rows where the column is
        // SQL NULL.
        String[] whereArgs = new String[]
                {String.valueOf(contact.getScannerId()),
                        String.valueOf(contact.getExternalId()),
                        String.valueOf(contact.getEventId())};

        // delete returns the number of rows removed, which is why it is stored in a long here.
        long id = myDataBase.delete(
                "TB_LR_TMP_CONTACTS",
                whereClause,
                whereArgs);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Temp Contact deleted: " + contact.getExternalId());
        } else {
            Log.d("DataBaseHelper", "Error in delete temp contact: " + contact.getExternalId());
        }
        return id >= 0;
    }

    /**
     * Removes every TB_LR_SESSION row matching the session's user, session value and event;
     * duplicates go together.
     */
    public boolean deleteTempSession(TempSession session) {
        // As in deleteTempContact, a null field is bound as the text "null" and matches no SQL
        // NULL column.
        String whereClause = "USERID=? AND SESSION=? AND EVENTID=?";

        String[] whereArgs = new String[]
                {String.valueOf(session.getUserId()),
                        String.valueOf(session.getSession()),
                        String.valueOf(session.getEventId())};

        long id = myDataBase.delete(
                "TB_LR_SESSION",
                whereClause,
                whereArgs);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Temp session deleted: " + session.getSession());
        } else {
            Log.d("DataBaseHelper", "Error in delete temp session : " + session.getSession());
        }
        return id >= 0;
    }

    /**
     * Modifica los datos un contacto en la base de datos
     *
     * @param contact contacto
     * @return true si el update se ha echo correctamente, false en caso contrario
     */
    public boolean updateContact(Contact contact, String userId, String eventId) {
        // Writes the same full column set as insertContact, so SCANDATE is reset to the current
        // time on every update and an empty rating is written as "0" again.
        ContentValues values = new ContentValues();
        values.put("ID", contact.getId());
        values.put("SCANNERID", userId);
        values.put("EVENTID", eventId);
        values.put("EXTERNALID", contact.getIdLocator());
        values.put("TITLE", contact.getTitle());
        values.put("NAME", contact.getName());
        values.put("SURNAME", contact.getSurname());
        values.put("EMAIL", contact.getEmail());
        values.put("COMPANY", contact.getCompany());
        values.put("JOBTITLE", contact.getJobtitle());
        values.put("COUNTRY", contact.getCountry());
        values.put("CITY", contact.getCity());
        values.put("STATE", contact.getState());
        values.put("ADDRESS", contact.getAddress());
        values.put("POSTALCODE", contact.getPostalcode());
        values.put("PHONENUMBER", contact.getPhonenumber());
        values.put("MOBILE", contact.getMobile());
        values.put("PASSTYPE", contact.getPasstype());
        values.put("PHOTO", contact.getPhotoUri());
        values.put("TWITTER", contact.getTwitter());
        values.put("LINKEDIN", contact.getLinkedin());
        values.put("FACEBOOK", contact.getFacebook());
        values.put("SCANDATE", String.valueOf(new Date().getTime()));
        values.put("VISITID",contact.getVisitId());
        values.put("RATING", TextUtils.isEmpty(contact.getRating()) ? "0" : contact.getRating());
        values.put("EVENTFIELDS", contact.getEventfields());
        values.put("COMPANYACTIVITY", contact.getCompanyactivity());
        values.put("AREAOFRESPONSABILITY", contact.getAreaofresponsability());
        values.put("JOBFUNCTION", contact.getJobfunction());
        values.put("COMPANYSIZE", contact.getCompanysize());

        // The match is on ID, scanner and event, so the same attendee captured by another scanner
        // or in another event keeps its own row. SCANNERID and EVENTID are written back unchanged.
        String whereClause = "ID=? AND SCANNERID=? AND EVENTID=?";
        // userId and eventId go through String.valueOf, so a null argument is bound as "null" and
        // matches no row with a real value.
        String[] whereArgs = new String[]
                {String.valueOf(contact.getId()), String.valueOf(userId), String.valueOf(eventId)};

        long id = myDataBase.update(
                "TB_LR_CONTACTS",
                values,
                whereClause,
                whereArgs);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Contact updated: " + contact.getId());
        } else {
            Log.d("DataBaseHelper", "Error in update Contact: " + contact.getId());
        }
        return id >= 0;
    }

    /**
     * Alterar la imagen del contacto en su base de datos
     *
     * @param contact contacto
     * @return true si el update se ha echo correctamente, false en caso contrario
     */
    public boolean updateContactPhoto(Contact contact, String userId, String eventId) {
        // Only PHOTO changes. The match is on ID alone, so every row carrying this contact ID,
        // whatever its scanner or event, receives the new photo.
        ContentValues values = new ContentValues();
        values.put("PHOTO", contact.getPhotoUri());
        String whereClause = "ID=?";
        String[] whereArgs = new String[]
                {String.valueOf(contact.getId())};
        long id = myDataBase.update(
                "TB_LR_CONTACTS",
                values,
                whereClause,
                whereArgs);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Contact Inserted: " + contact.getId());
        } else {
            Log.d("DataBaseHelper", "Error in insert Contact: " + contact.getId());
        }
        return id >= 0;
    }

    /**
     * Alterar el visit Id del contacto en la base de datos
     *
     * @param contact contacto
     * @return true si el update se ha echo correctamente, false en caso contrario
     */
    public boolean updateContactVisitId(Contact contact, String userId, String eventId) {
        // Only VISITID changes. The scanner is taken from the contact object's own scannerid
        // field, and no event is matched, so the contact's rows in every event for that scanner
        // are updated.
        ContentValues values = new ContentValues();
        values.put("VISITID", contact.getVisitId());
        String whereClause = "ID=? AND SCANNERID=?";
        String[] whereArgs = new String[]
                {
                        String.valueOf(contact.getId()),
                        String.valueOf(contact.getScannerid())
                };
        long id = myDataBase.update(
                "TB_LR_CONTACTS",
                values,
                whereClause,
                whereArgs);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Contact updated: " + contact.getId());
        } else {
            Log.d("DataBaseHelper", "Error in update Contact: " + contact.getId());
        }
        return id >= 0;
    }

    /**
     * Update information scanner
     */
    public boolean updateScanner(Scanner scanner) {
        // Rewrites all scanner columns, ID included, in the row whose ID matches; the written ID
        // equals the matched one, so the key stays the same.
        ContentValues values = new ContentValues();
        values.put("ID", scanner.getId());
        values.put("IDLOCATOR", scanner.getIdlocator());
        values.put("EVENTID", scanner.getEventid());
        values.put("GROUPID", scanner.getGroupid());
        values.put("DEVICEID", scanner.getDeviceid());
        values.put("SCANNERNAME", scanner.getScannername());
        values.put("ROLE", scanner.getRole());
        String whereClause = "ID=?";
        String[] whereArgs = new String[]
                {String.valueOf(scanner.getId())};
        long id = myDataBase.update(
                "TB_LR_SCANNERS",
                values,
                whereClause,
                whereArgs);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Scanner updated: " + scanner.getId());
        } else {
            Log.d("DataBaseHelper", "Error in update scanner: " + scanner.getId());
        }
        return id >= 0;
    }

    /**
     * With a null where clause, every row of TB_LR_VERSION gets the new number. Nothing is
     * inserted, so if the table is empty the version stays unrecorded and getDatabaseVersion keeps
     * returning its default.
     */
    public boolean updateDatabaseVersion(int version) {
        ContentValues values = new ContentValues();
        values.put("VERSION", version);
        long id = myDataBase.update(
                "TB_LR_VERSION",
                values,
                null,
                null);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Database version updated: " + version);
        } else {
            Log.d("DataBaseHelper", "Error in update database version: " + version);
        }
        return id >= 0;
    }

    /**
     * Inserts a scanner row; findScanner and updateScanner both find it again by ID alone.
     */
    public boolean insertScanner(Scanner scanner) {
        ContentValues values = new ContentValues();
        values.put("ID", scanner.getId());
        values.put("EVENTID", scanner.getEventid());
        values.put("GROUPID", scanner.getGroupid());
        values.put("DEVICEID", scanner.getDeviceid());
        values.put("SCANNERNAME", scanner.getScannername());
        values.put("IDLOCATOR", scanner.getIdlocator());
        values.put("ROLE", scanner.getRole());
        long id = myDataBase.insert(
                "TB_LR_SCANNERS",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Scanner Inserted: " + scanner.getId());
        } else {
            Log.d("DataBaseHelper", "Error in insert Scanner: " + scanner.getId());
        }
        return id >= 0;
    }

    /**
     * Adds a row to TB_LR_SESSION, the table that getSessionList reads in full and
     * deleteTempSession removes from.
     */
    public boolean insertTempSession(TempSession session) {
        ContentValues values = new ContentValues();
        values.put("USERID", session.getUserId());
        values.put("SESSION", session.getSession());
        values.put("EVENTID", session.getEventId());
        long id = myDataBase.insert(
                "TB_LR_SESSION",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Session Inserted: " + session.getSession());
        } else {
            Log.d("DataBaseHelper", "Error in insert Session: " + session.getSession());
        }
        return id >= 0;
    }

    /**
     * Same fields as insertTempSession but in TB_LR_SESSION_BACKGROUND. updateBackgroundSession
     * and findBackgroundSession address this table by user and event only, so one row per pair is
     * what they expect to find.
     */
    public boolean insertBackgroundSession(TempSession session) {
        ContentValues values = new ContentValues();
        values.put("USERID", session.getUserId());
        values.put("SESSION", session.getSession());
        values.put("EVENTID", session.getEventId());
        long id = myDataBase.insert(
                "TB_LR_SESSION_BACKGROUND",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Session Inserted: " + session.getSession());
        } else {
            Log.d("DataBaseHelper", "Error in insert Session: " + session.getSession());
        }
        return id >= 0;
    }

    /**
     * Looks up a contact by its ID column within one scanner and event; the private overload does
     * the query.
     */
    public Contact findContact(String id, String userId, String eventId) {
        return findContact(id, "ID", userId, eventId);
    }

    /**
     * Sets VISITID after a sync. Once VISITID is non-empty, the row no longer appears in
     * findUnsyncedContacts or findAllUnsyncedContacts.
     */
    public boolean updateContactVisitID(Contact contact, String userId, String eventId) {

        ContentValues values = new ContentValues();
        values.put("VISITID", contact.getVisitId());
        // Unlike updateContactVisitId, this matches the scanner and the event given as arguments,
        // so the same attendee captured by another scanner or in another event keeps its own
        // VISITID.
        String whereClause = "ID=? AND SCANNERID=? AND EVENTID=?";
        String[] whereArgs = new String[]
                {String.valueOf(contact.getId()), String.valueOf(userId), String.valueOf(eventId)};
        long id = myDataBase.update(
                "TB_LR_CONTACTS",
                values,
                whereClause,
                whereArgs);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Contact Inserted: " + contact.getId());
        } else {
            Log.d("DataBaseHelper", "Error in insert Contact: " + contact.getId());
        }
        return id >= 0;
    }

    /**
     * Returns this scanner's contacts in this event that are not yet synced, meaning VISITID is
     * null or empty. Rows come in SQLite's order, with no sort.
     */
    public List<Contact> findUnsyncedContacts(String userId, String eventId) {
        List<Contact> contacts = new ArrayList<>();
        String[] columns = {
                "ID",
                "EXTERNALID",
                "SCANNERID",
                "EVENTID",
                "TITLE",
                "NAME",
                "SURNAME",
                "EMAIL",
                "COMPANY",
                "JOBTITLE",
                "COUNTRY",
                "CITY",
                "STATE",
                "ADDRESS",
                "POSTALCODE",
                "PHONENUMBER",
                "MOBILE",
                "PASSTYPE",
                "PHOTO",
                "TWITTER",
                "LINKEDIN",
                "FACEBOOK",
                "SCANDATE",
                "VISITID",
                "RATING",
                "EVENTFIELDS",
                "COMPANYACTIVITY",
                "AREAOFRESPONSABILITY",
                "JOBFUNCTION",
                "COMPANYSIZE"
        };
        // Both null and '' must be tested: SQL treats a NULL VISITID and an empty string as
        // different values, and either one can mark a contact as not yet synced.
        String selection = "SCANNERID=? AND EVENTID =? and (VISITID is null OR VISITID = '' )";

        String[] selectionArgs = new String[]
                {String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_CONTACTS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // Each column is located by name, so the projection order is free; only the Contact
        // constructor's argument order has to be kept.
        while (cursor.moveToNext()) {
            Contact contact = new Contact(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("EXTERNALID")),
                    cursor.getString(cursor.getColumnIndex("SCANNERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("TITLE")),
                    cursor.getString(cursor.getColumnIndex("NAME")),
                    cursor.getString(cursor.getColumnIndex("SURNAME")),
                    cursor.getString(cursor.getColumnIndex("EMAIL")),
                    cursor.getString(cursor.getColumnIndex("COMPANY")),
                    cursor.getString(cursor.getColumnIndex("JOBTITLE")),
                    cursor.getString(cursor.getColumnIndex("COUNTRY")),
                    cursor.getString(cursor.getColumnIndex("CITY")),
                    cursor.getString(cursor.getColumnIndex("STATE")),
                    cursor.getString(cursor.getColumnIndex("ADDRESS")),
                    cursor.getString(cursor.getColumnIndex("POSTALCODE")),
                    cursor.getString(cursor.getColumnIndex("PHONENUMBER")),
                    cursor.getString(cursor.getColumnIndex("MOBILE")),
                    cursor.getString(cursor.getColumnIndex("PASSTYPE")),
                    cursor.getString(cursor.getColumnIndex("PHOTO")),
                    cursor.getString(cursor.getColumnIndex("TWITTER")),
                    cursor.getString(cursor.getColumnIndex("LINKEDIN")),
                    cursor.getString(cursor.getColumnIndex("FACEBOOK")),
                    cursor.getString(cursor.getColumnIndex("SCANDATE")),
                    cursor.getString(cursor.getColumnIndex("VISITID")),
                    cursor.getString(cursor.getColumnIndex("RATING")),
                    cursor.getString(cursor.getColumnIndex("EVENTFIELDS")),
                    cursor.getString(cursor.getColumnIndex("COMPANYACTIVITY")),
                    cursor.getString(cursor.getColumnIndex("AREAOFRESPONSABILITY")),
                    cursor.getString(cursor.getColumnIndex("JOBFUNCTION")),
                    cursor.getString(cursor.getColumnIndex("COMPANYSIZE"))
            );
            contacts.add(contact);
        }
        // The cursor is closed only after all rows have been copied into Contact objects, so the
        // list stays valid afterwards.
        cursor.close();
        return contacts;
    }

    /**
     * Same mapping as findUnsyncedContacts but with no scanner or event filter, so contacts from
     * every scanner and event stored on the device are returned.
     */
    public List<Contact> findAllUnsyncedContacts() {
        List<Contact> contacts = new ArrayList<>();
        String[] columns = {
                "ID",
                "EXTERNALID",
                "SCANNERID",
                "EVENTID",
                "TITLE",
                "NAME",
                "SURNAME",
                "EMAIL",
                "COMPANY",
                "JOBTITLE",
                "COUNTRY",
                "CITY",
                "STATE",
                "ADDRESS",
                "POSTALCODE",
                "PHONENUMBER",
                "MOBILE",
                "PASSTYPE",
                "PHOTO",
                "TWITTER",
                "LINKEDIN",
                "FACEBOOK",
                "SCANDATE",
                "VISITID",
                "RATING",
                "EVENTFIELDS",
                "COMPANYACTIVITY",
                "AREAOFRESPONSABILITY",
                "JOBFUNCTION",
                "COMPANYSIZE"
        };
        // No placeholders here, so the empty argument array matches.
        String selection = " (VISITID is null OR VISITID = '' )";

        String[] selectionArgs = new String[]{};
        Cursor cursor = myDataBase.query(
                "TB_LR_CONTACTS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            Contact contact = new Contact(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("EXTERNALID")),
                    cursor.getString(cursor.getColumnIndex("SCANNERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("TITLE")),
                    cursor.getString(cursor.getColumnIndex("NAME")),
                    cursor.getString(cursor.getColumnIndex("SURNAME")),
                    cursor.getString(cursor.getColumnIndex("EMAIL")),
                    cursor.getString(cursor.getColumnIndex("COMPANY")),
                    cursor.getString(cursor.getColumnIndex("JOBTITLE")),
                    cursor.getString(cursor.getColumnIndex("COUNTRY")),
                    cursor.getString(cursor.getColumnIndex("CITY")),
                    cursor.getString(cursor.getColumnIndex("STATE")),
                    cursor.getString(cursor.getColumnIndex("ADDRESS")),
                    cursor.getString(cursor.getColumnIndex("POSTALCODE")),
                    cursor.getString(cursor.getColumnIndex("PHONENUMBER")),
                    cursor.getString(cursor.getColumnIndex("MOBILE")),
                    cursor.getString(cursor.getColumnIndex("PASSTYPE")),
                    cursor.getString(cursor.getColumnIndex("PHOTO")),
                    cursor.getString(cursor.getColumnIndex("TWITTER")),
                    cursor.getString(cursor.getColumnIndex("LINKEDIN")),
                    cursor.getString(cursor.getColumnIndex("FACEBOOK")),
                    cursor.getString(cursor.getColumnIndex("SCANDATE")),
                    cursor.getString(cursor.getColumnIndex("VISITID")),
                    cursor.getString(cursor.getColumnIndex("RATING")),
                    cursor.getString(cursor.getColumnIndex("EVENTFIELDS")),
                    cursor.getString(cursor.getColumnIndex("COMPANYACTIVITY")),
                    cursor.getString(cursor.getColumnIndex("AREAOFRESPONSABILITY")),
                    cursor.getString(cursor.getColumnIndex("JOBFUNCTION")),
                    cursor.getString(cursor.getColumnIndex("COMPANYSIZE"))
            );
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    /**
     * Looks up by EXTERNALID, the id read from the badge or locator, within one scanner and event;
     * rows whose EXTERNALID is null are never matched.
     */
    public Contact findContactByIdLocator(String idLocator, String userId, String eventId) {
        return findContact(idLocator, "EXTERNALID", userId, eventId);
    }

    /**
     * The column name is joined into the SQL text and not bound, so it must be a real column name;
     * the public callers pass only ID or EXTERNALID.
     */
    private Contact findContact(String id, String column, String userId, String eventId) {
        Contact contact = null;
        String[] columns = {
                "ID",
                "EXTERNALID",
                "SCANNERID",
                "EVENTID",
                "TITLE",
                "NAME",
                "SURNAME",
                "EMAIL",
                "COMPANY",
                "JOBTITLE",
                "COUNTRY",
                "CITY",
                "STATE",
                "ADDRESS",
                "POSTALCODE",
                "PHONENUMBER",
                "MOBILE",
                "PASSTYPE",
                "PHOTO",
                "TWITTER",
                "LINKEDIN",
                "FACEBOOK",
                "SCANDATE",
                "VISITID",
                "RATING",
                "EVENTFIELDS",
                "COMPANYACTIVITY",
                "AREAOFRESPONSABILITY",
                "JOBFUNCTION",
                "COMPANYSIZE"
        };
        // If several rows match, only the first one SQLite returns is used, and with no ORDER BY
        // that choice is not fixed.
        String selection = column + "=? AND SCANNERID=? AND EVENTID=?";
        String[] selectionArgs = new String[]
                {String.valueOf(id),
                        String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_CONTACTS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // Returns null when no row matches, so callers must check the result before use.
        if (cursor.moveToFirst()) {
            contact = new Contact(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("EXTERNALID")),
                    cursor.getString(cursor.getColumnIndex("SCANNERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("TITLE")),
                    cursor.getString(cursor.getColumnIndex("NAME")),
                    cursor.getString(cursor.getColumnIndex("SURNAME")),
                    cursor.getString(cursor.getColumnIndex("EMAIL")),
                    cursor.getString(cursor.getColumnIndex("COMPANY")),
                    cursor.getString(cursor.getColumnIndex("JOBTITLE")),
                    cursor.getString(cursor.getColumnIndex("COUNTRY")),
                    cursor.getString(cursor.getColumnIndex("CITY")),
                    cursor.getString(cursor.getColumnIndex("STATE")),
                    cursor.getString(cursor.getColumnIndex("ADDRESS")),
                    cursor.getString(cursor.getColumnIndex("POSTALCODE")),
                    cursor.getString(cursor.getColumnIndex("PHONENUMBER")),
                    cursor.getString(cursor.getColumnIndex("MOBILE")),
                    cursor.getString(cursor.getColumnIndex("PASSTYPE")),
                    cursor.getString(cursor.getColumnIndex("PHOTO")),
                    cursor.getString(cursor.getColumnIndex("TWITTER")),
                    cursor.getString(cursor.getColumnIndex("LINKEDIN")),
                    cursor.getString(cursor.getColumnIndex("FACEBOOK")),
                    cursor.getString(cursor.getColumnIndex("SCANDATE")),
                    cursor.getString(cursor.getColumnIndex("VISITID")),
                    cursor.getString(cursor.getColumnIndex("RATING")),
                    cursor.getString(cursor.getColumnIndex("EVENTFIELDS")),
                    cursor.getString(cursor.getColumnIndex("COMPANYACTIVITY")),
                    cursor.getString(cursor.getColumnIndex("AREAOFRESPONSABILITY")),
                    cursor.getString(cursor.getColumnIndex("JOBFUNCTION")),
                    cursor.getString(cursor.getColumnIndex("COMPANYSIZE"))
            );
        }
        cursor.close();
        return contact;
    }

    /**
     * Finds one temp contact by external id, user and event. When duplicates exist, the first row
     * returned wins; null means none.
     */
    public TempContact findTempContact(String idLocator, String userId, String eventId) {
        TempContact tempContact = null;

        String selection = "EXTERNALID=? AND USERID=? AND EVENTID=?";
        String[] selectionArgs = new String[]
                {String.valueOf(idLocator),
                        String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_TMP_CONTACTS",
                COLUMNS_TEMPCONTACT,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            tempContact = getTempContactFromCursor(cursor);
        }
        cursor.close();
        return tempContact;
    }
    
    /**
     * Reads ID with getLong because the rebuilt table from updateDatabaseVersion5 uses an integer
     * autoincrement key; every other field is read as text. The cursor must come from a query that
     * used COLUMNS_TEMPCONTACT.
     */
    private TempContact getTempContactFromCursor(Cursor cursor){
        return new TempContact(
                cursor.getLong(cursor.getColumnIndex("ID")),
                cursor.getString(cursor.getColumnIndex("USERID")),
                cursor.getString(cursor.getColumnIndex("EXTERNALID")),
                cursor.getString(cursor.getColumnIndex("TYPE")),
                cursor.getString(cursor.getColumnIndex("EVENTID")),
                cursor.getString(cursor.getColumnIndex("DATA")),
                cursor.getString(cursor.getColumnIndex("VISITTYPE")),
                cursor.getString(cursor.getColumnIndex("MEETINGNAME"))
        );    
    }

    /**
     * Lists every contact of one scanner in one event, synced or not. The projection lists
     * EVENTFIELDS last, which is harmless because each value is read by name.
     */
    public ArrayList<ContactInterface> getContactList(String userId, String eventId) {
        ArrayList<ContactInterface> contacts = new ArrayList<ContactInterface>();
        String[] columns = {
                "ID",
                "EXTERNALID",
                "SCANNERID",
                "EVENTID",
                "TITLE",
                "NAME",
                "SURNAME",
                "EMAIL",
                "COMPANY",
                "JOBTITLE",
                "COUNTRY",
                "CITY",
                "STATE",
                "ADDRESS",
                "POSTALCODE",
                "PHONENUMBER",
                "MOBILE",
                "PASSTYPE",
                "PHOTO",
                "TWITTER",
                "LINKEDIN",
                "FACEBOOK",
                "SCANDATE",
                "VISITID",
                "RATING",
                "COMPANYACTIVITY",
                "AREAOFRESPONSABILITY",
                "JOBFUNCTION",
                "COMPANYSIZE",
                "EVENTFIELDS"
        };

        // Same filter as getCountLeads, so the size of this list equals that count for the same
        // arguments.
        String selection = "SCANNERID=? AND EVENTID =?";
        String[] selectionArgs = new String[]
                {String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_CONTACTS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            Contact c=new Contact(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("EXTERNALID")),
                    cursor.getString(cursor.getColumnIndex("SCANNERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("TITLE")),
                    cursor.getString(cursor.getColumnIndex("NAME")),
                    cursor.getString(cursor.getColumnIndex("SURNAME")),
                    cursor.getString(cursor.getColumnIndex("EMAIL")),
                    cursor.getString(cursor.getColumnIndex("COMPANY")),
                    cursor.getString(cursor.getColumnIndex("JOBTITLE")),
                    cursor.getString(cursor.getColumnIndex("COUNTRY")),
                    cursor.getString(cursor.getColumnIndex("CITY")),
                    cursor.getString(cursor.getColumnIndex("STATE")),
                    cursor.getString(cursor.getColumnIndex("ADDRESS")),
                    cursor.getString(cursor.getColumnIndex("POSTALCODE")),
                    cursor.getString(cursor.getColumnIndex("PHONENUMBER")),
                    cursor.getString(cursor.getColumnIndex("MOBILE")),
                    cursor.getString(cursor.getColumnIndex("PASSTYPE")),
                    cursor.getString(cursor.getColumnIndex("PHOTO")),
                    cursor.getString(cursor.getColumnIndex("TWITTER")),
                    cursor.getString(cursor.getColumnIndex("LINKEDIN")),
                    cursor.getString(cursor.getColumnIndex("FACEBOOK")),
                    cursor.getString(cursor.getColumnIndex("SCANDATE")),
                    cursor.getString(cursor.getColumnIndex("VISITID")),
                    cursor.getString(cursor.getColumnIndex("RATING")),
                    cursor.getString(cursor.getColumnIndex("EVENTFIELDS")),
                    cursor.getString(cursor.getColumnIndex("COMPANYACTIVITY")),
                    cursor.getString(cursor.getColumnIndex("AREAOFRESPONSABILITY")),
                    cursor.getString(cursor.getColumnIndex("JOBFUNCTION")),
                    cursor.getString(cursor.getColumnIndex("COMPANYSIZE"))
            );

            contacts.add(c);

        }
        cursor.close();
        return contacts;
    }

    /**
     * Returns the contacts of every scanner for the event held in DataSingleton, not for an
     * argument; the result follows whatever event is current at call time.
     */
    public List<ContactInterface> findAllContacts() {
        List<ContactInterface> contacts = new ArrayList<ContactInterface>();
        String[] columns = {
                "ID",
                "EXTERNALID",
                "SCANNERID",
                "EVENTID",
                "TITLE",
                "NAME",
                "SURNAME",
                "EMAIL",
                "COMPANY",
                "JOBTITLE",
                "COUNTRY",
                "CITY",
                "STATE",
                "ADDRESS",
                "POSTALCODE",
                "PHONENUMBER",
                "MOBILE",
                "PASSTYPE",
                "PHOTO",
                "TWITTER",
                "LINKEDIN",
                "FACEBOOK",
                "SCANDATE",
                "VISITID",
                "RATING",
                "EVENTFIELDS",
                "COMPANYACTIVITY",
                "AREAOFRESPONSABILITY",
                "JOBFUNCTION",
                "COMPANYSIZE"
        };

        String selection = "EVENTID =?";
        // String.valueOf makes a null event id into the text "null", which matches no real event
        // and gives an empty list.
        String[] selectionArgs = new String[]
                {String.valueOf(DataSingleton.getEventId())};
        Cursor cursor = myDataBase.query(
                "TB_LR_CONTACTS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // The moveToFirst and do-while form visits the same rows as the while(moveToNext) loops
        // elsewhere; an empty cursor skips the block.
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact(
                        cursor.getString(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("EXTERNALID")),
                        cursor.getString(cursor.getColumnIndex("SCANNERID")),
                        cursor.getString(cursor.getColumnIndex("EVENTID")),
                        cursor.getString(cursor.getColumnIndex("TITLE")),
                        cursor.getString(cursor.getColumnIndex("NAME")),
                        cursor.getString(cursor.getColumnIndex("SURNAME")),
                        cursor.getString(cursor.getColumnIndex("EMAIL")),
                        cursor.getString(cursor.getColumnIndex("COMPANY")),
                        cursor.getString(cursor.getColumnIndex("JOBTITLE")),
                        cursor.getString(cursor.getColumnIndex("COUNTRY")),
                        cursor.getString(cursor.getColumnIndex("CITY")),
                        cursor.getString(cursor.getColumnIndex("STATE")),
                        cursor.getString(cursor.getColumnIndex("ADDRESS")),
                        cursor.getString(cursor.getColumnIndex("POSTALCODE")),
                        cursor.getString(cursor.getColumnIndex("PHONENUMBER")),
                        cursor.getString(cursor.getColumnIndex("MOBILE")),
                        cursor.getString(cursor.getColumnIndex("PASSTYPE")),
                        cursor.getString(cursor.getColumnIndex("PHOTO")),
                        cursor.getString(cursor.getColumnIndex("TWITTER")),
                        cursor.getString(cursor.getColumnIndex("LINKEDIN")),
                        cursor.getString(cursor.getColumnIndex("FACEBOOK")),
                        cursor.getString(cursor.getColumnIndex("SCANDATE")),
                        cursor.getString(cursor.getColumnIndex("VISITID")),
                        cursor.getString(cursor.getColumnIndex("RATING")),
                        cursor.getString(cursor.getColumnIndex("EVENTFIELDS")),
                        cursor.getString(cursor.getColumnIndex("COMPANYACTIVITY")),
                        cursor.getString(cursor.getColumnIndex("AREAOFRESPONSABILITY")),
                        cursor.getString(cursor.getColumnIndex("JOBFUNCTION")),
                        cursor.getString(cursor.getColumnIndex("COMPANYSIZE"))
                );

                contacts.add(contact);

            } while (cursor.moveToNext());

        }
        cursor.close();
        return contacts;
    }

    /**
     * Returns all temp contacts of every user and event, with no filter, each mapped through
     * getTempContactFromCursor.
     */
    public List<TempContact> getTempContactList() {
        List<TempContact> tempContacts = new ArrayList<>();
        Cursor cursor = myDataBase.query(
                "TB_LR_TMP_CONTACTS",
                COLUMNS_TEMPCONTACT,
                null,
                null,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            tempContacts.add(getTempContactFromCursor(cursor));
        }
        cursor.close();
        return tempContacts;
    }

    /**
     * Same as the unfiltered version but limited to one scanner user and one event; the bound
     * values pass through String.valueOf.
     */
    public List<TempContact> getTempContactList(String userId, String eventId) {
        List<TempContact> tempContacts = new ArrayList<>();
        String selection = "USERID=? AND EVENTID=?";
        String[] selectionArgs = new String[]
                {String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_TMP_CONTACTS",
                COLUMNS_TEMPCONTACT,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            tempContacts.add(getTempContactFromCursor(cursor));
        }
        cursor.close();
        return tempContacts;
    }

    /**
     * Returns notes from every user and event whose SYNC column holds the text "false"; rows with
     * a NULL SYNC are not returned.
     */
    public List<Note> getTempNoteList() {
        List<Note> notes = new ArrayList<>();
        String[] columns = {
                "ID",
                "USERID",
                "EVENTID",
                "CONTENT",
                "TYPE",
                "SYNC"
        };
        // SYNC is a text flag written as "true" or "false" by insertNote and updateNote;
        // String.valueOf(false) yields the same "false".
        String selection = "SYNC=?";
        String[] selectionArgs = new String[]
                {String.valueOf(false)};
        Cursor cursor = myDataBase.query(
                "TB_LR_NOTES",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            // Given the filter, the flag read here is false for each returned note; it is still
            // read from the row so that Note receives a real boolean.
            boolean sync = "true".equals(cursor.getString(cursor.getColumnIndex("SYNC")));
            Note note = new Note(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("CONTENT")),
                    cursor.getString(cursor.getColumnIndex("TYPE")),
                    sync
            );

            notes.add(note);
        }
        cursor.close();
        return notes;
    }

    /**
     * Unsynced notes limited to one user and one event, using the same "false" text test as the
     * overload.
     */
    public List<Note> getTempNoteList(String userId, String eventId) {
        List<Note> notes = new ArrayList<>();
        String[] columns = {
                "ID",
                "USERID",
                "EVENTID",
                "CONTENT",
                "TYPE",
                "SYNC"
        };
        String selection = "USERID=? AND EVENTID=?"
                + " AND SYNC=?";
        String[] selectionArgs = new String[]
                {String.valueOf(userId),
                        String.valueOf(eventId),
                        String.valueOf(false)};
        Cursor cursor = myDataBase.query(
                "TB_LR_NOTES",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            boolean sync = "true".equals(cursor.getString(cursor.getColumnIndex("SYNC")));
            Note note = new Note(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("CONTENT")),
                    cursor.getString(cursor.getColumnIndex("TYPE")),
                    sync
            );

            notes.add(note);
        }
        cursor.close();
        return notes;
    }

    /**
     * Unsynced surveys for one user and event. Here userId and eventId are bound directly, without
     * String.valueOf, so a null argument makes the query throw instead of matching the text
     * "null".
     */
    public List<TempSurvey> getTempSurveyList(String userId, String eventId) {
        List<TempSurvey> surveys = new ArrayList<>();
        String[] columns = {
                "ID",
                "USERID",
                "EVENTID",
                "LANGUAGE",
                "POLLDATA",
                "FILLDATE",
                "TYPE",
                "SYNC"
        };
        String selection = "USERID=? AND EVENTID=?"
                + " AND SYNC=?";
        // Boolean.FALSE.toString() gives "false", the same text insertSurvey and updateTempSurvey
        // write.
        String[] selectionArgs = new String[]
                {userId,
                        eventId,
                        Boolean.FALSE.toString()};
        Cursor cursor = myDataBase.query(
                "TB_LR_POLL",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            boolean sync = "true".equals(cursor.getString(cursor.getColumnIndex("SYNC")));
            TempSurvey survey = new TempSurvey(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("LANGUAGE")),
                    cursor.getString(cursor.getColumnIndex("POLLDATA")),
                    cursor.getString(cursor.getColumnIndex("FILLDATE")),
                    cursor.getString(cursor.getColumnIndex("TYPE")),
                    sync
            );

            surveys.add(survey);
        }
        cursor.close();
        return surveys;
    }

    /**
     * Unsynced surveys across all users and events, selected by the same SYNC text test.
     */
    public List<TempSurvey> getTempSurveyList() {
        List<TempSurvey> surveys = new ArrayList<>();
        String[] columns = {
                "ID",
                "USERID",
                "EVENTID",
                "LANGUAGE",
                "POLLDATA",
                "FILLDATE",
                "TYPE",
                "SYNC"
        };
        String selection = "SYNC=?";
        String[] selectionArgs = new String[]
                {Boolean.FALSE.toString()};
        Cursor cursor = myDataBase.query(
                "TB_LR_POLL",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            boolean sync = "true".equals(cursor.getString(cursor.getColumnIndex("SYNC")));
            TempSurvey survey = new TempSurvey(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("LANGUAGE")),
                    cursor.getString(cursor.getColumnIndex("POLLDATA")),
                    cursor.getString(cursor.getColumnIndex("FILLDATE")),
                    cursor.getString(cursor.getColumnIndex("TYPE")),
                    sync
            );

            surveys.add(survey);
        }
        cursor.close();
        return surveys;
    }

    /**
     * Returns every stored session row with no filter.
     */
    public List<TempSession> getSessionList() {
        List<TempSession> sessions = new ArrayList<>();
        String[] columns = {
                "USERID",
                "SESSION",
                "EVENTID"
        };

        Cursor cursor = myDataBase.query(
                "TB_LR_SESSION",
                columns,
                null,
                null,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            TempSession session = new TempSession(
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("SESSION")),
                    cursor.getString(cursor.getColumnIndex("EVENTID"))
            );
            sessions.add(session);
        }
        cursor.close();
        return sessions;
    }

    /**
     * Obte la versio de la base de dades.
     * Si la taula no te cap fila retorna -1
     *
     * @return versio de la base de dades
     */
    public int getDatabaseVersion() {
        // Reads the schema number kept by updateDatabaseVersion, which is separate from the fixed
        // version 1 given to SQLiteOpenHelper.
        String[] columns = {
                "VERSION"
        };

        Cursor cursor = myDataBase.query(
                "TB_LR_VERSION",
                columns,
                null,
                null,
                null,
                null,
                null
        );
        int version = -1;
        // All rows are read and the last one wins, so if the table holds two rows, say 3 and then
        // 5, the result is 5.
        while (cursor.moveToNext()) {
            version = cursor.getInt(cursor.getColumnIndex("VERSION"));
        }
        cursor.close();
        return version;
    }

    /**
     * Loads the profile whose ID equals the scanner id; returns null when none is stored.
     */
    public User findUserProfile(String scannerId) {

        User user = null;

        String[] columns = {
                "ID",
                "EXTERNALID",
                "TITLE",
                "NAME",
                "SURNAME",
                "EMAIL",
                "COMPANY",
                "JOBTITLE",
                "COUNTRY",
                "STATE",
                "CITY",
                "ADDRESS",
                "POSTALCODE",
                "PHONENUMBER",
                "MOBILE",
                "PASSTYPE",
                "PHOTO",
                "TWITTER",
                "LINKEDIN",
                "FACEBOOK"
        };

        String selection = "ID=?";
        String[] selectionArgs = new String[]
                {String.valueOf(scannerId)};

        Cursor cursor = myDataBase.query(
                "TB_LR_USERPROFILE",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            // The constructor takes CITY before ADDRESS and receives no STATE value, so its
            // arguments do not follow the projection order; each value is still taken by name.
            user = new User(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("EXTERNALID")),
                    cursor.getString(cursor.getColumnIndex("TITLE")),
                    cursor.getString(cursor.getColumnIndex("NAME")),
                    cursor.getString(cursor.getColumnIndex("SURNAME")),
                    cursor.getString(cursor.getColumnIndex("EMAIL")),
                    cursor.getString(cursor.getColumnIndex("COMPANY")),
                    cursor.getString(cursor.getColumnIndex("JOBTITLE")),
                    cursor.getString(cursor.getColumnIndex("COUNTRY")),
                    cursor.getString(cursor.getColumnIndex("CITY")),
                    cursor.getString(cursor.getColumnIndex("ADDRESS")),
                    cursor.getString(cursor.getColumnIndex("POSTALCODE")),
                    cursor.getString(cursor.getColumnIndex("PHONENUMBER")),
                    cursor.getString(cursor.getColumnIndex("MOBILE")),
                    cursor.getString(cursor.getColumnIndex("PASSTYPE")),
                    cursor.getString(cursor.getColumnIndex("PHOTO")),
                    cursor.getString(cursor.getColumnIndex("TWITTER")),
                    cursor.getString(cursor.getColumnIndex("LINKEDIN")),
                    cursor.getString(cursor.getColumnIndex("FACEBOOK"))
            );
        }

        cursor.close();
        return user;
    }

    /**
     * Returns the scanner row with this ID, or null. The Scanner constructor takes GROUPID before
     * EVENTID, which differs from the projection order, so the by-name reads are what keep the
     * fields aligned.
     */
    public Scanner findScanner(String scannerId) {

        Scanner scanner = null;

        String[] columns = {
                "ID",
                "EVENTID",
                "GROUPID",
                "DEVICEID",
                "SCANNERNAME",
                "IDLOCATOR",
                "ROLE"
        };

        String selection = "ID=?";
        String[] selectionArgs = new String[]
                {String.valueOf(scannerId)};

        Cursor cursor = myDataBase.query(
                "TB_LR_SCANNERS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            scanner = new Scanner(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("GROUPID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("SCANNERNAME")),
                    cursor.getString(cursor.getColumnIndex("DEVICEID")),
                    cursor.getString(cursor.getColumnIndex("IDLOCATOR")),
                    cursor.getString(cursor.getColumnIndex("ROLE"))
            );
        }

        cursor.close();
        return scanner;
    }

    /**
     * ID is left out so that SQLite assigns the autoincrement key from the rebuilt table.
     */
    public boolean insertTempContact(TempContact tempContact) {
        ContentValues values = new ContentValues();
        values.put("USERID", tempContact.getScannerId());
        values.put("EXTERNALID", tempContact.getExternalId());
        values.put("TYPE", tempContact.getType());
        values.put("EVENTID", tempContact.getEventId());
        values.put("DATA", tempContact.getData());
        values.put("VISITTYPE", tempContact.getVisitType());
        values.put("MEETINGNAME", tempContact.getMeetingName());
        long id = myDataBase.insert(
                "TB_LR_TMP_CONTACTS",
                null,
                values);
        if (id >= 0) {
            // The new row id is stored back on the object only on success; on failure the object
            // keeps whatever id it had. findUnsyncedGDPRForTempContact looks up GDPR visits by a
            // long temp-contact id of this form.
            tempContact.setId(id);
            Log.d("DataBaseHelper", "TEMP Contact Inserted: id(" + tempContact.getId() + ") and externalId(" + tempContact.getExternalId() + ")");
        } else {
            Log.d("DataBaseHelper", "Error in insert Temp Contact: " + tempContact.getExternalId());
        }
        return id >= 0;
    }

    /**
     * ID comes from the survey object, not from SQLite. SYNC is written as "true" or "false" text
     * so the SYNC=? filters in getTempSurveyList can match it.
     */
    public boolean insertSurvey(TempSurvey tempSurvey) {
        ContentValues values = new ContentValues();
        values.put("ID", tempSurvey.getId());
        values.put("USERID", tempSurvey.getUserId());
        values.put("EVENTID", tempSurvey.getEventId());
        values.put("LANGUAGE", tempSurvey.getLanguage());
        values.put("POLLDATA", tempSurvey.getData());
        values.put("FILLDATE", tempSurvey.getFillDate());
        values.put("TYPE", tempSurvey.getType());
        values.put("SYNC", tempSurvey.isSync() ? "true" : "false");
        long id = myDataBase.insert(
                "TB_LR_POLL",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "TEMP Survey Inserted: " + tempSurvey.getId());
        } else {
            Log.d("DataBaseHelper", "Error in insert Survey: " + tempSurvey.getId());
        }
        return id >= 0;
    }

    /**
     * Stores the note with its own ID and the SYNC flag as text; findNote and updateNote find it
     * again by ID, event and user.
     */
    public boolean insertNote(Note note) {
        ContentValues values = new ContentValues();
        values.put("ID", note.getId());
        values.put("CONTENT", note.getContent());
        values.put("USERID", note.getUserId());
        values.put("EVENTID", note.getEventId());
        values.put("TYPE", note.getType());
        values.put("SYNC", note.isSync() ? "true" : "false");
        long id = myDataBase.insert(
                "TB_LR_NOTES",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "TEMP Contact Inserted: " + note.getId());
        } else {
            Log.d("DataBaseHelper", "Error in insert Temp Contact: " + note.getId());
        }
        return id >= 0;
    }

    /**
     * Only CONTENT and SYNC change; ID, event and user form the key and stay untouched.
     */
    public boolean updateNote(Note note) {
        ContentValues values = new ContentValues();
        values.put("CONTENT", note.getContent());
        values.put("SYNC", note.isSync() ? "true" : "false");
        String whereClause =
                "ID=? AND " +
                        "EVENTID=? AND " +
                        "USERID=?";
        String[] whereArgs = new String[]
                {String.valueOf(note.getId()),
                        String.valueOf(note.getEventId()),
                        String.valueOf(note.getUserId())};

        long id = myDataBase.update(
                "TB_LR_NOTES",
                values,
                whereClause,
                whereArgs);

        if (id >= 0) {
            Log.d("DataBaseHelper", "TEMP Contact Updated: " + note.getId());
        } else {
            Log.d("DataBaseHelper", "Error updating Temp Contact: " + note.getId());
        }
        return id >= 0;

    }

    /**
     * Returns tags from every user and event whose SYNC text is "false"; given that filter, each
     * returned tag has sync false.
     */
    public List<DbTag> getNotSyncedTags() {
        List<DbTag> tags = new ArrayList<>();
        String[] columns = {
                "ID",
                "USERID",
                "CONTENT",
                "EVENTID",
                "SYNC"
        };
        String selection = "SYNC = ? ";
        String[] selectionArgs = new String[]
                {"false"};
        Cursor cursor = myDataBase.query(
                "TB_LR_TAGS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            boolean sync = "true".equals(cursor.getString(cursor.getColumnIndex("SYNC")));
            DbTag tag = new DbTag(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("CONTENT")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    sync
            );
            tags.add(tag);
        }
        cursor.close();
        return tags;
    }

    /**
     * Only the id, user and event of the given tag are used as keys; its content and sync values
     * play no part in the match. Returns null when no row is stored.
     */
    public DbTag findTag(DbTag tag) {
        DbTag res = null;
        String[] columns = {
                "ID",
                "USERID",
                "CONTENT",
                "EVENTID",
                "SYNC"
        };
        String selection = "ID=? AND " +
                "USERID=? AND " +
                "EVENTID=?";

        String[] selectionArgs = new String[]
                {String.valueOf(tag.getId()),
                        String.valueOf(tag.getUserId()),
                        String.valueOf(tag.getEventId())};
        Cursor cursor = myDataBase.query(
                "TB_LR_TAGS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            boolean sync = "true".equals(cursor.getString(cursor.getColumnIndex("SYNC")));
            res = new DbTag(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("CONTENT")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    sync
            );
        }

        cursor.close();
        return res;
    }

    /**
     * The SYNC boolean is written as "true" or "false" text, the form that getNotSyncedTags and
     * findTag test for.
     */
    public boolean insertTag(DbTag dbTag) {
        ContentValues values = new ContentValues();
        values.put("ID", dbTag.getId());
        values.put("CONTENT", dbTag.getContent());
        values.put("USERID", dbTag.getUserId());
        values.put("EVENTID", dbTag.getEventId());
        values.put("SYNC", dbTag.getSync() ? "true" : "false");
        long id = myDataBase.insert(
                "TB_LR_TAGS",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Tag Inserted: " + dbTag.getId());
        } else {
            Log.d("DataBaseHelper", "Error in insert Tag : " + dbTag.getId());
        }
        return id >= 0;
    }

    /**
     * Only CONTENT and SYNC change; ID, event and user form the key.
     */
    public boolean updateTag(DbTag dbTag) {
        ContentValues values = new ContentValues();
        values.put("CONTENT", dbTag.getContent());
        values.put("SYNC", dbTag.getSync() ? "true" : "false");
        String whereClause =
                "ID=? AND " +
                        "EVENTID=? AND " +
                        "USERID=?";
        String[] whereArgs = new String[]
                {String.valueOf(dbTag.getId()),
                        String.valueOf(dbTag.getEventId()),
                        String.valueOf(dbTag.getUserId())};

        long id = myDataBase.update(
                "TB_LR_TAGS",
                values,
                whereClause,
                whereArgs);

        if (id >= 0) {
            Log.d("DataBaseHelper", "Tag Updated: " + dbTag.getId());
        } else {
            Log.d("DataBaseHelper", "Error updating tag: " + dbTag.getId());
        }
        return id >= 0;
    }

    /**
     * Changes SESSION on the background row of one user and event. When no such row exists,
     * nothing is inserted, so insertBackgroundSession must have run first.
     */
    public boolean updateBackgroundSession(TempSession session) {
        ContentValues values = new ContentValues();
        values.put("SESSION", session.getSession());
        String whereClause =
                "USERID=? AND " +
                        "EVENTID=?";
        String[] whereArgs = new String[]
                {String.valueOf(session.getUserId()),
                        String.valueOf(session.getEventId())};

        long id = myDataBase.update(
                "TB_LR_SESSION_BACKGROUND",
                values,
                whereClause,
                whereArgs);

        if (id >= 0) {
            Log.d("DataBaseHelper", "Background session Updated: " + session.getSession());
        } else {
            Log.d("DataBaseHelper", "Error updating Background session: " + session.getSession());
        }
        return id >= 0;
    }

    /**
     * Only SYNC is written. FILLDATE is part of the key, so two fillings of the same survey by one
     * user in one event are told apart by their fill date.
     */
    public boolean updateTempSurvey(TempSurvey tempSurvey) {
        ContentValues values = new ContentValues();
        values.put("SYNC", tempSurvey.isSync() ? "true" : "false");
        String whereClause =
                "ID=? AND " +
                        "EVENTID=? AND " +
                        "USERID=? AND " +
                        "FILLDATE=?";
        String[] whereArgs = new String[]
                {String.valueOf(tempSurvey.getId()),
                        String.valueOf(tempSurvey.getEventId()),
                        String.valueOf(tempSurvey.getUserId()),
                        String.valueOf(tempSurvey.getFillDate())};

        long id = myDataBase.update(
                "TB_LR_POLL",
                values,
                whereClause,
                whereArgs);

        if (id >= 0) {
            Log.d("DataBaseHelper", "TEMP survey Updated: " + tempSurvey.getId());
        } else {
            Log.d("DataBaseHelper", "Error updating Temp survey: " + tempSurvey.getId());
        }
        return id >= 0;
    }

    /**
     * Returns the note with this id, user and event, or null.
     */
    public Note findNote(String noteId, String userId, String eventId) {
        Note note = null;
        String[] projection = {
                "ID",
                "USERID",
                "CONTENT",
                "EVENTID",
                "TYPE",
                "SYNC"
        };
        String selection = "ID=? AND " +
                "USERID=? AND " +
                "EVENTID=?";

        String[] selectionArgs = new String[]
                {String.valueOf(noteId),
                        String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_NOTES",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            boolean sync = "true".equals(cursor.getString(cursor.getColumnIndex("SYNC")));
            note = new Note(
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("CONTENT")),
                    cursor.getString(cursor.getColumnIndex("TYPE")),
                    sync
            );
        }

        cursor.close();
        return note;
    }

    /**
     * Returns the first background session for the user and event, or null when
     * insertBackgroundSession has not stored one.
     */
    public TempSession findBackgroundSession(String userId, String eventId) {
        TempSession session = null;
        String[] projection = {
                "USERID",
                "SESSION",
                "EVENTID",
        };
        String selection =
                "USERID=? AND " +
                        "EVENTID=?";

        String[] selectionArgs = new String[]
                {String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_SESSION_BACKGROUND",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            session = new TempSession(
                    cursor.getString(cursor.getColumnIndex("USERID")),
                    cursor.getString(cursor.getColumnIndex("SESSION")),
                    cursor.getString(cursor.getColumnIndex("EVENTID"))
            );
        }

        cursor.close();
        return session;
    }

    /**
     * Counts this scanner's contacts in one event; only ID is fetched, because just the row count
     * is used.
     */
    public int getCountLeads(String userId, String eventId) {
        String[] columns = {
                "ID"
        };

        String selection = "SCANNERID=? AND EVENTID =?";
        String[] selectionArgs = new String[]
                {String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_CONTACTS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // When moveToFirst is false the cursor is empty, so the count is 0. Otherwise getCount
        // gives the number of rows, for example 12 matching contacts give 12.
        int count = cursor.moveToFirst() ? cursor.getCount() : 0;
        cursor.close();
        return count;
    }

    /**
     * Counts one user's temp contacts in one event in the same way as getCountLeads, fetching only
     * EXTERNALID.
     */
    public int getCountTempContacts(String userId, String eventId) {
        String[] columns = {
                "EXTERNALID"
        };

        String selection = "USERID=? AND EVENTID =?";
        String[] selectionArgs = new String[]
                {String.valueOf(userId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_TMP_CONTACTS",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        int count = cursor.moveToFirst() ? cursor.getCount() : 0;
        cursor.close();
        return count;
    }

    /**
     * Inserta los datos demograficos de un contacto en la base de datos
     *
     * @param demographic datos demograficos
     * @return true si el insert se ha echo correctamente, false en caso contrario
     */
    public boolean insertDemographics(ContactDemographic demographic) {
        // CONTACTID is the table's primary key, so a second insert for the same contact fails and
        // returns false; updateDemographics then changes the existing row.
        ContentValues values = new ContentValues();
        values.put("CONTACTID", demographic.getContactId());
        values.put("EVENTID", demographic.getEventId());
        values.put("COMPANYMAIN", demographic.getCompanyMainActivity());
        values.put("AREA", demographic.getAreaResponsability());
        values.put("JOBFUNCTION", demographic.getJobFunction());
        values.put("COMPANYSIZE", demographic.getCompanySize());

        long id = myDataBase.insert(
                "TB_LR_DEMOGRAPHIC",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Contact Demographic Inserted: " + demographic.getContactId());
        } else {
            Log.d("DataBaseHelper", "Error in insert Contact Demographic: " + demographic.getContactId());
        }
        return id >= 0;
    }

    /**
     * Modifica los datos demograficos un contacto en la base de datos
     *
     * @param demographic datos demograficos
     * @return true si el update se ha echo correctamente, false en caso contrario
     */
    public boolean updateDemographics(ContactDemographic demographic) {
        // Rewrites the four demographic fields; CONTACTID and EVENTID only select the row. A
        // demographic stored for another event is not matched.
        ContentValues values = new ContentValues();
        values.put("COMPANYMAIN", demographic.getCompanyMainActivity());
        values.put("AREA", demographic.getAreaResponsability());
        values.put("JOBFUNCTION", demographic.getJobFunction());
        values.put("COMPANYSIZE", demographic.getCompanySize());

        String whereClause = "CONTACTID=? AND "
                + "EVENTID=?";
        String[] whereArgs = new String[]
                {String.valueOf(demographic.getContactId()),
                        String.valueOf(demographic.getEventId())};

        long id = myDataBase.update(
                "TB_LR_DEMOGRAPHIC",
                values,
                whereClause,
                whereArgs);
        if (id >= 0) {
            Log.d("DataBaseHelper", "Contact demographic Updated: " + demographic.getContactId());
        } else {
            Log.d("DataBaseHelper", "Error updating Contact demographic: " + demographic.getContactId());
        }
        return id >= 0;
    }

    /**
     * Returns the row for this contact and event, or null.
     */
    public ContactDemographic findDemographic(String contactId, String eventId) {
        ContactDemographic demographic = null;
        String[] columns = {
                "CONTACTID",
                "EVENTID",
                "COMPANYMAIN",
                "AREA",
                "JOBFUNCTION",
                "COMPANYSIZE",
        };
        String selection = "CONTACTID=? AND "
                + "EVENTID=?";
        String[] selectionArgs = new String[]
                {String.valueOf(contactId),
                        String.valueOf(eventId)};
        Cursor cursor = myDataBase.query(
                "TB_LR_DEMOGRAPHIC",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            demographic = new ContactDemographic(
                    cursor.getString(cursor.getColumnIndex("CONTACTID")),
                    cursor.getString(cursor.getColumnIndex("EVENTID")),
                    cursor.getString(cursor.getColumnIndex("COMPANYMAIN")),
                    cursor.getString(cursor.getColumnIndex("AREA")),
                    cursor.getString(cursor.getColumnIndex("JOBFUNCTION")),
                    cursor.getString(cursor.getColumnIndex("COMPANYSIZE"))
            );
        }
        cursor.close();
        return demographic;
    }

    /**
     * Permet donar d'alta un gdprVisit a la base de dades
     */
    public boolean insertGdprVisit(GdprVisit gdprVisit) {
        // ID is not written, so SQLite assigns the autoincrement key. The four Boolean checkbox
        // values are bound as 1 or 0.
        ContentValues values = new ContentValues();
        values.put("CONTACTID", gdprVisit.getContactId());
        values.put("SCANNERID", gdprVisit.getScannerId());
        values.put("GDPRID", gdprVisit.getGdprId());
        values.put("TMPCONTACTID", gdprVisit.getTmpContactId());
        values.put("REMOTEGDPRVISITID", gdprVisit.getGdprVisitRemoteId());
        values.put("VISITID", gdprVisit.getVisitId());
        values.put("EVENTID", gdprVisit.getEventId());
        values.put("GROUPID", gdprVisit.getGroupId());
        values.put("CHECKBOXONECHECKED", gdprVisit.isCheckboxOneChecked());
        values.put("CHECKBOXTWOCHECKED", gdprVisit.isCheckboxTwoChecked());
        values.put("CHECKBOXTHREECHECKED", gdprVisit.isCheckboxThreeChecked());
        values.put("CHECKBOXFOURCHECKED", gdprVisit.isCheckboxFourChecked());

        long id = myDataBase.insert(
                "TB_LR_GDPR_VISIT",
                null,
                values);
        if (id >= 0) {
            Log.d("DataBaseHelper", "GdprResponse Inserted: " + gdprVisit.getId());
        } else {
            Log.d("DataBaseHelper", "Error in insert GdprResponse: " + gdprVisit.getId());
        }
        // The generated id is stored even when the insert failed, in which case the object carries
        // -1; updateGdprVisit with that id matches no row and returns false.
        gdprVisit.setId(id);
        return id >= 0;
    }

    /**
     * Actualitza les dades d'un GdprVisit
     */
    public boolean updateGdprVisit(GdprVisit gdprVisit) {
        // Changes the links and identifiers of a visit row: contact, GDPR id, temp contact, remote
        // id, visit and scanner. EVENTID, GROUPID and the checkbox answers keep the values from
        // insertGdprVisit.
        ContentValues values = new ContentValues();
        values.put("CONTACTID", gdprVisit.getContactId());
        values.put("GDPRID", gdprVisit.getGdprId());
        values.put("TMPCONTACTID", gdprVisit.getTmpContactId());
        values.put("REMOTEGDPRVISITID", gdprVisit.getGdprVisitRemoteId());
        values.put("VISITID", gdprVisit.getVisitId());
        values.put("SCANNERID", gdprVisit.getScannerId());

        String whereClause = "ID=?";
        String[] whereArgs = new String[]
                {String.valueOf(gdprVisit.getId())};

        long id = myDataBase.update(
                "TB_LR_GDPR_VISIT",
                values,
                whereClause,
                whereArgs);
        // Requires at least one changed row, because update returns a count of affected rows; a
        // visit whose id was never stored, such as -1, therefore returns false.
        if (id > 0) {
            Log.d("DataBaseHelper", "GdprVisit Updated: " + gdprVisit.getId());
        } else {
            Log.d("DataBaseHelper", "Error updating GdprVisit: " + gdprVisit.getId());
        }
        return id > 0;
    }

    /**
     * Obtinc els Gdpr visit associats al id del TempContact que no tenen asignat un CONTACTID
     */
    public List<GdprVisit> findUnsyncedGDPRForTempContact(long tmpContactId, String eventId) {
        // Selects the visits recorded against a temp contact in one event that have not yet been
        // tied to a real contact, so that a caller can later fill CONTACTID through
        // updateGdprVisit.
        List<GdprVisit> gdprVisitList = new ArrayList<>();
        String[] columns = {
                "ID",
                "VISITID",
                "CONTACTID",
                "EVENTID",
                "GROUPID",
                "REMOTEGDPRVISITID",
                "TMPCONTACTID",
                "CHECKBOXONECHECKED",
                "CHECKBOXTWOCHECKED",
                "CHECKBOXTHREECHECKED",
                "CHECKBOXFOURCHECKED",
                "EVENTID",
                "SCANNERID",
                "GDPRID",
        };
        // CONTACTID is tested for both NULL and '' because either one means no contact has been
        // linked yet.
        String selection =
                "EVENTID =? and " +
                        "TMPCONTACTID = ? and (" +
                        "CONTACTID is null or CONTACTID ='')"
                ;
        // The long temp-contact id is bound as decimal text, for example 42 becomes "42", and
        // compared with the TEXT column TMPCONTACTID.
        String[] selectionArgs = new String[]
                {
                        eventId,
                        String.valueOf(tmpContactId)
                };
        Cursor cursor = myDataBase.query(
                "TB_LR_GDPR_VISIT",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            do {
                // Each checkbox is true only when the stored value reads back as "1", the integer
                // form of a Java true; 0, NULL or any other text reads as false.
                boolean checkboxOneChecked = "1".equals(cursor.getString(cursor.getColumnIndex("CHECKBOXONECHECKED")));
                boolean checkboxTwoChecked = "1".equals(cursor.getString(cursor.getColumnIndex("CHECKBOXTWOCHECKED")));
                boolean checkboxThreeChecked = "1".equals(cursor.getString(cursor.getColumnIndex("CHECKBOXTHREECHECKED")));
                boolean checkboxFourChecked = "1".equals(cursor.getString(cursor.getColumnIndex("CHECKBOXFOURCHECKED")));
                GdprVisit gdprVisit = new GdprVisit(
                        cursor.getString(cursor.getColumnIndex("SCANNERID")),
                        cursor.getString(cursor.getColumnIndex("GDPRID")),
                        cursor.getString(cursor.getColumnIndex("VISITID")),
                        cursor.getString(cursor.getColumnIndex("REMOTEGDPRVISITID")),
                        cursor.getString(cursor.getColumnIndex("CONTACTID")),
                        cursor.getString(cursor.getColumnIndex("TMPCONTACTID")),
                        cursor.getString(cursor.getColumnIndex("GROUPID")),
                        cursor.getString(cursor.getColumnIndex("EVENTID")),
                        checkboxOneChecked,
                        checkboxTwoChecked,
                        checkboxThreeChecked,
                        checkboxFourChecked
                );
                // The row key is set after construction because the GdprVisit constructor takes no
                // id.
                gdprVisit.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                gdprVisitList.add(gdprVisit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gdprVisitList;
    }

    /**
     * Retorna tots els GdprVisit que no estan associats a un ID del servidor.
     */
    public List<GdprVisit> findUnsyncedGDPRPendingSynchronization() {
        // Selects visits ready to send: both CONTACTID and VISITID are present, and
        // REMOTEGDPRVISITID is still empty. Once updateGdprVisit stores a remote id, the row drops
        // out of this list.
        List<GdprVisit> gdprVisitList = new ArrayList<>();
        String[] columns = {
                "ID",
                "VISITID",
                "CONTACTID",
                "EVENTID",
                "GROUPID",
                "REMOTEGDPRVISITID",
                "TMPCONTACTID",
                "CHECKBOXONECHECKED",
                "CHECKBOXTWOCHECKED",
                "CHECKBOXTHREECHECKED",
                "CHECKBOXFOURCHECKED",
                "EVENTID",
                "SCANNERID",
                "GDPRID",
        };
        String selection =
                "(REMOTEGDPRVISITID is null or REMOTEGDPRVISITID = '') and (" +
                        "CONTACTID is not null and CONTACTID !='') and ( " +
                        "VISITID is not null and VISITID !='') "
                ;
        // The selection has no placeholders, so the argument array is empty; the query spans every
        // scanner and event.
        String[] selectionArgs = new String[]
                {
                };
        Cursor cursor = myDataBase.query(
                "TB_LR_GDPR_VISIT",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            do {
                boolean checkboxOneChecked = "1".equals(cursor.getString(cursor.getColumnIndex("CHECKBOXONECHECKED")));
                boolean checkboxTwoChecked = "1".equals(cursor.getString(cursor.getColumnIndex("CHECKBOXTWOCHECKED")));
                boolean checkboxThreeChecked = "1".equals(cursor.getString(cursor.getColumnIndex("CHECKBOXTHREECHECKED")));
                boolean checkboxFourChecked = "1".equals(cursor.getString(cursor.getColumnIndex("CHECKBOXFOURCHECKED")));
                GdprVisit gdprVisit = new GdprVisit(
                        cursor.getString(cursor.getColumnIndex("SCANNERID")),
                        cursor.getString(cursor.getColumnIndex("GDPRID")),
                        cursor.getString(cursor.getColumnIndex("VISITID")),
                        cursor.getString(cursor.getColumnIndex("REMOTEGDPRVISITID")),
                        cursor.getString(cursor.getColumnIndex("CONTACTID")),
                        cursor.getString(cursor.getColumnIndex("TMPCONTACTID")),
                        cursor.getString(cursor.getColumnIndex("GROUPID")),
                        cursor.getString(cursor.getColumnIndex("EVENTID")),
                        checkboxOneChecked,
                        checkboxTwoChecked,
                        checkboxThreeChecked,
                        checkboxFourChecked
                );
                gdprVisit.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                gdprVisitList.add(gdprVisit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gdprVisitList;
    }


}
