/*
 * Defines the schema of the encrypted local database: table and column name constants shared with
 * DBAdapter, the CREATE statements for the user, team, filter and articles tables, and the
 * SQLCipher open-helper callbacks. When a database is opened, the helper compares DATABASE_VERSION
 * with the version stored in the file. A missing file runs onCreate, and a lower stored version
 * runs onUpgrade, which drops all four tables and builds them again. As a result, raising the
 * version erases every stored user, team, filter and article row.
 */
package alvonia.com.iconnectyou.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String USER_TABLE = "user";


    /**
     * Each constant is both the SQL column name used in the CREATE statements and the key
     * DBAdapter uses in queries and ContentValues. Changing a value alters new databases only; an
     * existing file keeps the old column until onUpgrade rebuilds it.
     */
    public static final String USER_ID = "userId";
    public static final String COMPANY_ID = "companyId";
    public static final String CLIENT_GUID = "clientGuid";
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String PASSCODE = "passcode";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String COMPANY_LOGO_NAME = "companyLogoName";
    public static final String COMPANY_LOGO = "companyLogo";
    public static final String COMPANY_NAME = "companyName";
    public static final String REQUEST_APPOINTMENT_ENABLED = "requestAppointmentEnabled";
    public static final String VIDEO_ENABLED = "videoEnabled";
    public static final String INSTANT_CHAT_ENABLED = "instantChatEnabled";
    public static final String GWQ_FEATURE_ENABLED = "gWQFeatureEnabled";
    public static final String PHYSICAL_EXERCISE_ENABLED = "physicalExerciseEnabled";
    public static final String AWARE_MINDFULNESS_ENABLED = "awareMindfulnessEnabled";
    public static final String MAKE_REQUEST_ENABLED = "makeRequestEnabled";
    public static final String LANGUAGE = "language";
    public static final String TIME_ZONE = "timeZone";
    public static final String SHORT_MESSAGE_ENABLED = "shortMessageEnabled";
    public static final String SHORT_MESSAGE_DEVICE_ENABLED = "shortMessageDeviceEnabled";
    public static final String PHONE_CALL_ENABLED = "phoneCallEnabled";
    public static final String ASYNC_MESSAGE_ENABLED = "asyncMessageEnabled";
    public static final String CONV_INACTIVE_DAYS_LIMIT = "convInactiveDaysLimit";
    public static final String PROVIDER_SEARCH_ENABLED = "providerSearchEnabled";
    public static final String ARTICLE_SEARCH_ENABLED = "articleSearchEnabled";
    public static final String GLOBAL_TRAINING_CATALOG_ENABLED = "globalTrainingCatalogEnabled";
    public static final String IAM_OK_ENABLED = "iamOkEnabled";
    public static final String ASYNC_UNREAD_MESSAGE = "asyncUnReadMsg";
    public static final String ASYNC_CLOSE_NOTIFICATION = "asyncCloseNotification";
    public static final String ENABLE_TEAM_SELECTION = "enableTeamSelection";
    public static final String EMERGENCY_CALL_ENABLED = "emergencyCallEnabled";
    public static final String MASS_COMMUNICATION_ENABLED = "massCommunicationEnabled";
    public static final String LAST_LATITUDE = "lastLatitude";
    public static final String LAST_LONGITUDE = "lastLongitude";
    public static final String LANGUAGE_SPECIFIC_TIME_FORMAT = "languageSpecificTimeFormat";
    public static final String LANGUAGE_SPECIFIC_DATE_FORMAT = "languageSpecificDateFormat";
    public static final String IS_EJABBERD_CLIENT = "isEjabberdClient";
    public static final String USER_JABBER_ID = "userJabberId";
    public static final String RESOURCE_VERSION = "resourceVersion";
    public static final String MEMBER_WEBSITE_URL = "memberWebsiteURL";
    public static final String CULTURE_CODE_ID = "cultureCodeId";
    public static final String USER_JABBER_PWD = "userJabberPwd";


    /**
     * Name of the table that holds the team rows read and written by DBAdapter.
     */
    public static final String TEAM_TABLE = "team";

    public static final String TEAM_ID = "teamId";
    public static final String NAME = "name";
    public static final String EMERGENCY_NUMBER = "emergencyNumber";
    public static final String PHONE_CALL_NUMBER = "phoneCallNumber";

    /**
     * Name of the table that holds the saved provider filter.
     */
    public static final String FILTER_TABLE = "filter";

    public static final String GENDER_ID = "genderId";
    public static final String POPULATION_SERVED_ID = "populationServedId";
    public static final String PROVIDER_SERVICES = "providerServices";
    public static final String AREA_OF_EXPERTISE = "areaOfExpertise";
    public static final String LANGUAGES = "languages";
    public static final String ETHNICITIES = "enthnicities";
    public static final String NETWORKS = "networks";

    /**
     * Name of the table that holds the ids of articles already read.
     */
    public static final String ARTICLES_TABLE = "articles";

    public static final String _ID = "_id";
    public static final String ARTICLE_ID = "articleId";


    public static final String DATABASE_NAME = "iconnectyoudatabase";
    /**
     * Stored in the database file by the open helper. Raising it makes the next open run
     * onUpgrade, which drops and recreates every table.
     */
    private static final int DATABASE_VERSION = 13;


    /**
     * Every enabled flag is an "integer not null" column, so an insert must supply a value for
     * each one. The Boolean values DBAdapter writes become 1 or 0. Email and clientGuid are also
     * not null, while the other text fields may be null.
     */
    private static final String DATABASE_CREATE_USER = "create table " + USER_TABLE + " " +
            "(" + USER_ID + " integer not null, " + COMPANY_ID + " integer not null, " +
            CLIENT_GUID + " text not null, " + EMAIL + " text not null, " + FIRST_NAME + " text, " + LAST_NAME + " text, "
            + PASSCODE + " text, " + PHONE_NUMBER + " text, " + COMPANY_LOGO_NAME + " text, " + COMPANY_LOGO + " text, "
            + COMPANY_NAME + " text, " + LAST_LATITUDE + " text, " + LAST_LONGITUDE + " text, " + LANGUAGE + " text, " + TIME_ZONE + " text, " +
            LANGUAGE_SPECIFIC_TIME_FORMAT + " text, " + LANGUAGE_SPECIFIC_DATE_FORMAT + " text, " + REQUEST_APPOINTMENT_ENABLED + " integer not null" +
            ", " + VIDEO_ENABLED + " integer not null, " + INSTANT_CHAT_ENABLED + " integer not null, " + SHORT_MESSAGE_ENABLED + " integer not null, " +
            SHORT_MESSAGE_DEVICE_ENABLED + " integer not null, " + ARTICLE_SEARCH_ENABLED + " integer not null, " + GLOBAL_TRAINING_CATALOG_ENABLED +
            " integer not null, " + IAM_OK_ENABLED + " integer not null, " + ASYNC_UNREAD_MESSAGE + " integer not null, " + ASYNC_CLOSE_NOTIFICATION +
            " integer not null, " + GWQ_FEATURE_ENABLED + " integer not null, " + PHYSICAL_EXERCISE_ENABLED + " integer not null, " + AWARE_MINDFULNESS_ENABLED + " integer not null, " + MAKE_REQUEST_ENABLED + " integer not null, " +
            ENABLE_TEAM_SELECTION + " integer not null, "
            + PROVIDER_SEARCH_ENABLED + " integer not null, " + PHONE_CALL_ENABLED + " integer not null, " +
            ASYNC_MESSAGE_ENABLED + " integer not null, " + CONV_INACTIVE_DAYS_LIMIT + " integer not null, " + MASS_COMMUNICATION_ENABLED +
            " integer not null, " + USER_JABBER_PWD + " text, " + IS_EJABBERD_CLIENT + " integer not null, " + USER_JABBER_ID + " text, " + RESOURCE_VERSION + " text, " + MEMBER_WEBSITE_URL + " text, " +
            CULTURE_CODE_ID + " integer not null, " + EMERGENCY_CALL_ENABLED + " text" + ");";

    /**
     * The team table has no primary key or unique constraint, so repeated inserts of the same team
     * are all kept.
     */
    private static final String DATABASE_CREATE_TEAM = "create table " + TEAM_TABLE + " " +
            "(" + TEAM_ID + " integer not null, " + NAME + " text not null, " +
            PHONE_CALL_NUMBER + " text, " + EMERGENCY_NUMBER + " text" + ");";

    /**
     * There is no key here either, so the table can hold several filter rows. DBAdapter reads only
     * the first row its query returns.
     */
    private static final String DATABASE_CREATE_FILTER = "create table " + FILTER_TABLE + " " +
            "(" + GENDER_ID + " integer not null, " + POPULATION_SERVED_ID + " integer not null, " + PROVIDER_SERVICES + " text, " +
            AREA_OF_EXPERTISE + " text, " + LANGUAGES + " text, " + ETHNICITIES + " text, " + NETWORKS + " text" + ");";

    /**
     * The UNIQUE constraint on ARTICLE_ID is what makes a duplicate insert fail in
     * DBAdapter.insertArticle, which catches that failure and ignores it.
     */
    private static final String DATABASE_CREATE_ARTICLES = "create table " + ARTICLES_TABLE + " " +
            "(" + _ID + " int PRIMARY KEY, " + ARTICLE_ID + " text UNIQUE);";


    public DatabaseHelper(Context context) {

        // The null cursor factory makes queries use the library's default Cursor. Nothing is
        // opened here; the file is created or opened on the first getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Runs only when the database file does not yet exist, and creates all four tables from the
     * statements above.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_USER);
        db.execSQL(DATABASE_CREATE_TEAM);
        db.execSQL(DATABASE_CREATE_FILTER);
        db.execSQL(DATABASE_CREATE_ARTICLES);
    }

    /**
     * The old and new version numbers are ignored. Every upgrade drops every table and calls
     * onCreate, so all stored data is discarded. IF EXISTS keeps the drops from failing when a
     * table is missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TEAM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + FILTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ARTICLES_TABLE);
        onCreate(db);
    }
}
