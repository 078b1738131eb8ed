/*
 * Stores and reads the app's local data in an encrypted SQLCipher database with four tables: the
 * signed-in user's profile, a list of teams, one saved provider filter, and the ids of articles
 * already read. It converts between those rows and the User, Team and ProviderFilter models, using
 * the column names defined in DatabaseHelper. open() must run first, because it sets the database
 * field that every other method uses; before open() that field is null and any call throws a
 * NullPointerException. Reads walk a Cursor column by column and close it before returning, and
 * writes fill a ContentValues keyed by the same column names. Inserts add rows and never remove
 * old ones, so getUser and getFilter read only the first row their query returns.
 */
package alvonia.com.iconnectyou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteDatabase;

import alvonia.com.iconnectyou.models.ProviderFilter;
import alvonia.com.iconnectyou.models.Team;
import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.transport.RestClient;

public class DBAdapter {

    /**
     * Kept only so that open() can build the DatabaseHelper, which needs a Context to find the
     * database file.
     */
    private final Context context;
    /**
     * Both this field and the next stay null until open() assigns them, and close() does not reset
     * them.
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public DBAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Closes the helper first and then the database handle it returned. After this the adapter
     * needs another open() before any query will work.
     */
    public void close() {
        dbHelper.close();
        database.close();
    }

    /**
     * A null where clause with null arguments deletes every row in the team table. insertTeam only
     * appends, so without this, inserting a list twice leaves each team in the table twice.
     */
    public void clearTeams() {
        database.delete(DatabaseHelper.TEAM_TABLE, null, null);
    }

    /**
     * Empties the filter table completely. Because getFilter reads only the first row, a new
     * filter written after this is the one read back.
     */
    public void clearFilter() {
        database.delete(DatabaseHelper.FILTER_TABLE, null, null);
    }

    /**
     * Removes every stored user row. getUser then returns a default-constructed User rather than
     * null.
     */
    public void clearUser() {
        database.delete(DatabaseHelper.USER_TABLE, null, null);
    }


    /**
     * Reads every team row into a list, in the order the cursor returns them. When the table has
     * no rows it returns null rather than an empty list, so callers must check for null. For
     * example, two stored teams give a list of size 2, and zero teams give null.
     */
    public ArrayList<Team> getTeams() {
        Team team = null;

        ArrayList<Team> teamList = new ArrayList<Team>();

        // Values are looked up by name through getColumnIndex, so the order of this array does not
        // matter. It must still include each column read below, or getColumnIndex will not find
        // it.
        String[] columns = {DatabaseHelper.TEAM_ID, DatabaseHelper.NAME,
                DatabaseHelper.PHONE_CALL_NUMBER, DatabaseHelper.EMERGENCY_NUMBER};

        Cursor resultSet = database.query(DatabaseHelper.TEAM_TABLE, columns, null,
                null, null, null, null);

        if (resultSet != null) {
            if (resultSet.getCount() > 0) {
                // getCount() > 0 has already been checked, so this only fails if the cursor cannot
                // be positioned on its first row.
                boolean moveToFirst = resultSet.moveToFirst();
                if (moveToFirst) {

                    do {
                        // A fresh Team is built on each pass, so each row becomes its own list
                        // entry.
                        final int teamId = resultSet.getInt(resultSet
                                .getColumnIndex(DatabaseHelper.TEAM_ID));
                        final String name = resultSet.getString(resultSet
                                .getColumnIndex(DatabaseHelper.NAME));
                        final String emergencyNumber = resultSet.getString(resultSet
                                .getColumnIndex(DatabaseHelper.EMERGENCY_NUMBER));
                        final String phoneCallNumber = resultSet.getString(resultSet
                                .getColumnIndex(DatabaseHelper.PHONE_CALL_NUMBER));

                        // The Team constructor takes id, name, phone call number and then
                        // emergency number. This differs from the order in which the values were
                        // read above, so match arguments to parameters by name.
                        team = new Team(teamId, name, phoneCallNumber, emergencyNumber);

                        teamList.add(team);

                    } while (resultSet.moveToNext());
                    // The cursor is closed before the list is returned. Closing it on every return
                    // path releases it whichever branch is taken.
                    resultSet.close();
                    return teamList;
                } else {
                    //if moveToFirst returns an empty resultSet
                    resultSet.close();
                    return null;
                }
            } else {
                //if result set is empty
                resultSet.close();
                return null;
            }
        } else {
            //if result set is null
            resultSet.close();
            return null;
        }
    }


    /**
     * Looks up a team by exact name and returns null when no row matches. The name goes in as a
     * bound "?" argument, so quotes or other SQL characters in it are treated as text and not as
     * SQL.
     */
    public Team getTeamByName(String teamName) {
        Team team = null;

        String[] columns = {DatabaseHelper.TEAM_ID, DatabaseHelper.NAME,
                DatabaseHelper.PHONE_CALL_NUMBER, DatabaseHelper.EMERGENCY_NUMBER};

        // The selection compares NAME for equality, which in SQLite is case-sensitive by default
        // for text. So "Alpha" does not match a row stored as "alpha".
        Cursor resultSet = database.query(DatabaseHelper.TEAM_TABLE, columns, DatabaseHelper.NAME + " = ?",
                new String[]{teamName}, null, null, null);

        if (resultSet != null) {
            if (resultSet.getCount() > 0) {
                boolean moveToFirst = resultSet.moveToFirst();
                if (moveToFirst) {

                    // One Team object is reused for every matching row. If two rows share the
                    // name, the second pass overwrites the first, and the values of the last row
                    // the cursor returns are what the method gives back.
                    team = new Team();
                    do {
                        final String emergencyNumber = resultSet.getString(resultSet
                                .getColumnIndex(DatabaseHelper.EMERGENCY_NUMBER));
                        final String teamname = resultSet.getString(resultSet
                                .getColumnIndex(DatabaseHelper.NAME));
                        final String phoneCallNumber = resultSet.getString(resultSet
                                .getColumnIndex(DatabaseHelper.PHONE_CALL_NUMBER));
                        final int teamId = resultSet.getInt(resultSet
                                .getColumnIndex(DatabaseHelper.TEAM_ID));
                        team.setEmergencyNumber(emergencyNumber);
                        team.setName(teamname);
                        team.setPhoneCallNumber(phoneCallNumber);
                        team.setTeamId(teamId);

                    } while (resultSet.moveToNext());
                    resultSet.close();
                    return team;
                } else {
                    //if moveToFirst returns an empty resultSet
                    resultSet.close();
                    return null;
                }
            } else {
                //if result set is empty
                resultSet.close();
                return null;
            }
        } else {
            //if result set is null
            resultSet.close();
            return null;
        }
    }


    /**
     * Always returns a ProviderFilter and never null. When the filter table is empty, the result
     * is the object from the no-argument constructor with none of its setters called.
     */
    public ProviderFilter getFilter() {
        ProviderFilter filter = new ProviderFilter();
        String[] columns = {DatabaseHelper.GENDER_ID, DatabaseHelper.POPULATION_SERVED_ID,
                DatabaseHelper.PROVIDER_SERVICES, DatabaseHelper.AREA_OF_EXPERTISE, DatabaseHelper.LANGUAGES,
                DatabaseHelper.ETHNICITIES, DatabaseHelper.NETWORKS};

        // There is no selection and no ordering, so with more than one stored row the result
        // depends on the order SQLite returns them in.
        Cursor resultSet = database.query(DatabaseHelper.FILTER_TABLE, columns, null,
                null, null, null, null);

        if (resultSet != null) {
            if (resultSet.getCount() > 0) {
                // The boolean result is ignored because getCount() > 0 already ensures there is a
                // first row to move to. Only that first row is read.
                resultSet.moveToFirst();
                // Both ids are stored as not-null integers by DatabaseHelper, so getInt returns
                // the stored number directly.
                final int genderId = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.GENDER_ID));
                filter.setGenderId(genderId);

                final int populationServedId = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.POPULATION_SERVED_ID));
                filter.setPopulationServedId(populationServedId);

                // These text columns hold the strings that insertFilter wrote using the
                // ...AsString getters. They are passed back unchanged to the matching setters,
                // which receive that same string form.
                final String providerServices = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.PROVIDER_SERVICES));
                filter.setProviderService(providerServices);

                final String areasOfExpertise = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.AREA_OF_EXPERTISE));
                filter.setAreaOfExpertise(areasOfExpertise);

                final String languages = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.LANGUAGES));
                filter.setLanguages(languages);

                final String ethnicities = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.ETHNICITIES));
                filter.setEnthnicities(ethnicities);

                final String networks = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.NETWORKS));
                filter.setNetworks(networks);


            }
        }

        resultSet.close();
        return filter;
    }

    /**
     * Returns every stored article id as a String. Unlike getTeams, an empty table gives an empty
     * list rather than null.
     */
    public ArrayList<String> getArticleIds() {
        ArrayList<String> articles = new ArrayList<String>();
        String articleId;
        String[] columns = {DatabaseHelper.ARTICLE_ID};
        Cursor cursor = database.query(DatabaseHelper.ARTICLES_TABLE, columns, null, null, null, null, null);
        // moveToFirst returns false on an empty cursor, which skips the loop and leaves the list
        // empty.
        if (cursor.moveToFirst()) {
            do {
                articleId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ARTICLE_ID));
                articles.add(articleId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return articles;
    }

    /**
     * Rebuilds the user from the first row of the user table, or returns a default-constructed
     * User when the table is empty. Flags stored as integers are turned into booleans by testing >
     * 0.
     */
    public User getUser() {
        User user = new User();
        String[] columns = {DatabaseHelper.USER_ID, DatabaseHelper.COMPANY_ID,
                DatabaseHelper.LANGUAGE_SPECIFIC_TIME_FORMAT, DatabaseHelper.LANGUAGE_SPECIFIC_DATE_FORMAT,
                DatabaseHelper.CLIENT_GUID, DatabaseHelper.EMAIL, DatabaseHelper.FIRST_NAME,
                DatabaseHelper.LAST_NAME, DatabaseHelper.PASSCODE, DatabaseHelper.PHONE_NUMBER,
                DatabaseHelper.COMPANY_LOGO_NAME, DatabaseHelper.COMPANY_LOGO, DatabaseHelper.LANGUAGE,
                DatabaseHelper.TIME_ZONE, DatabaseHelper.COMPANY_NAME, DatabaseHelper.LAST_LATITUDE,
                DatabaseHelper.LAST_LONGITUDE, DatabaseHelper.REQUEST_APPOINTMENT_ENABLED,
                DatabaseHelper.VIDEO_ENABLED, DatabaseHelper.INSTANT_CHAT_ENABLED, DatabaseHelper.SHORT_MESSAGE_ENABLED,
                DatabaseHelper.SHORT_MESSAGE_DEVICE_ENABLED, DatabaseHelper.PHONE_CALL_ENABLED,
                DatabaseHelper.ASYNC_MESSAGE_ENABLED, DatabaseHelper.CONV_INACTIVE_DAYS_LIMIT,
                DatabaseHelper.MASS_COMMUNICATION_ENABLED, DatabaseHelper.PROVIDER_SEARCH_ENABLED,
                DatabaseHelper.ARTICLE_SEARCH_ENABLED, DatabaseHelper.GLOBAL_TRAINING_CATALOG_ENABLED,
                DatabaseHelper.IAM_OK_ENABLED, DatabaseHelper.ASYNC_UNREAD_MESSAGE, DatabaseHelper.ASYNC_CLOSE_NOTIFICATION,
                DatabaseHelper.GWQ_FEATURE_ENABLED, DatabaseHelper.PHYSICAL_EXERCISE_ENABLED, DatabaseHelper.AWARE_MINDFULNESS_ENABLED,
                DatabaseHelper.MAKE_REQUEST_ENABLED, DatabaseHelper.ENABLE_TEAM_SELECTION, DatabaseHelper.EMERGENCY_CALL_ENABLED, DatabaseHelper.IS_EJABBERD_CLIENT,
                DatabaseHelper.USER_JABBER_ID, DatabaseHelper.RESOURCE_VERSION, DatabaseHelper.MEMBER_WEBSITE_URL, DatabaseHelper.CULTURE_CODE_ID, DatabaseHelper.USER_JABBER_PWD};

        // With no selection, a second inserted user row would be ignored here. Only the first row
        // the query returns is mapped.
        Cursor resultSet = database.query(DatabaseHelper.USER_TABLE, columns, null,
                null, null, null, null);

        if (resultSet != null) {
            if (resultSet.getCount() > 0) {
                // The result is not checked because the count test above guarantees at least one
                // row.
                resultSet.moveToFirst();
                final int userId = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.USER_ID));
                user.setUserId(userId);

                final int companyId = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.COMPANY_ID));
                user.setCompanyId(companyId);

                final String timeFormat = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.LANGUAGE_SPECIFIC_TIME_FORMAT));
                user.setLanguageSpecificTimeFormat(timeFormat);

                final String dateFormat = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.LANGUAGE_SPECIFIC_DATE_FORMAT));
                user.setLanguageSpecificDateFormat(dateFormat);

                // The enabled flags are written by insertUser as Boolean values, which are stored
                // as 1 or 0. The > 0 test turns them back: 1 becomes true, and 0 becomes false.
                final int requestAppointmentsEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.REQUEST_APPOINTMENT_ENABLED));
                // Any positive value counts as enabled, and zero or a negative value counts as
                // disabled. For example, a stored 2 would read as true and a stored -1 as false.
                boolean allowAppointments = requestAppointmentsEnabled > 0;
                user.setRequestAppointmentEnabled(allowAppointments);

                final int videoEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.VIDEO_ENABLED));
                boolean allowVideoChat = videoEnabled > 0;
                user.setVideoEnabled(allowVideoChat);

                final int instantChatEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.INSTANT_CHAT_ENABLED));
                boolean allowInstantChat = instantChatEnabled > 0;
                user.setInstantChatEnabled(allowInstantChat);

                final int gwqEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.GWQ_FEATURE_ENABLED));
                boolean allowGWQFeature = gwqEnabled > 0;
                user.setGWQFeatureEnabled(allowGWQFeature);

                final int physicalExerciseEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.PHYSICAL_EXERCISE_ENABLED));
                boolean allowPhysicalExercisemenu = physicalExerciseEnabled > 0;
                user.setPhysicalExerciseEnabled(allowPhysicalExercisemenu);

                final int awareMindfulnessEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.AWARE_MINDFULNESS_ENABLED));
                boolean allowAwareMindfulnessmenu = awareMindfulnessEnabled > 0;
                user.setAwareMindfulnessEnabled(allowAwareMindfulnessmenu);

                final int makeRequestEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.MAKE_REQUEST_ENABLED));
                boolean makeRequestEnabledmenu = makeRequestEnabled > 0;
                user.setMakeRequestEnabled(makeRequestEnabledmenu);

                final int shortMessageEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.SHORT_MESSAGE_ENABLED));
                boolean allowShortMessage = shortMessageEnabled > 0;
                user.setShortMessageEnabled(allowShortMessage);

                final int shortMessageDeviceEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.SHORT_MESSAGE_DEVICE_ENABLED));
                boolean allowShortMessageDevice = shortMessageDeviceEnabled > 0;
                user.setShortMessageDeviceEnabled(allowShortMessageDevice);

                final int phoneCallEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.PHONE_CALL_ENABLED));
                boolean allowPhoneCall = phoneCallEnabled > 0;
                user.setPhoneCallEnabled(allowPhoneCall);

                final int asyncMessageEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.ASYNC_MESSAGE_ENABLED));
                boolean allowAsyncMessage = asyncMessageEnabled > 0;
                user.setAsyncMessageEnabled(allowAsyncMessage);

                // This is a count of days and is kept as an int, so it is passed through without
                // the > 0 conversion used for the flags.
                final int convInactiveDaysLimit = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.CONV_INACTIVE_DAYS_LIMIT));
                user.setConvInactiveDaysLimit(convInactiveDaysLimit);

                final int providerSearchEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.PROVIDER_SEARCH_ENABLED));
                boolean allowProviderSearch = providerSearchEnabled > 0;
                user.setProviderSearchEnabled(allowProviderSearch);

                final int articleSearchEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.ARTICLE_SEARCH_ENABLED));
                boolean allowArticleSearch = articleSearchEnabled > 0;
                user.setArticleSearchEnabled(allowArticleSearch);

                final int globalTrainingCatalogEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.GLOBAL_TRAINING_CATALOG_ENABLED));
                boolean allowCatalogSearch = globalTrainingCatalogEnabled > 0;
                user.setGlobalTrainingCatalogEnabled(allowCatalogSearch);

                final int iamOkEnabled = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.IAM_OK_ENABLED));
                boolean allowiamOk = iamOkEnabled > 0;
                user.setIamOkEnabled(allowiamOk);

                final int asyncUnReadMessage = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.ASYNC_UNREAD_MESSAGE));
                boolean allowAsyncUnreadMessage = asyncUnReadMessage > 0;
                user.setAsyncUnReadMsg(allowAsyncUnreadMessage);

                final int asyncCloseNotification = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.ASYNC_CLOSE_NOTIFICATION));
                boolean allowAsyncCloseNotification = asyncCloseNotification > 0;
                user.setAsyncCloseNotification(allowAsyncCloseNotification);

                final int teamSelection = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.ENABLE_TEAM_SELECTION));
                boolean allowTeamSelection = teamSelection > 0;
                user.setTeamSelectionEnabled(allowTeamSelection);

                final int emergencyCall = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.EMERGENCY_CALL_ENABLED));
                boolean allowemergencyCall = emergencyCall > 0;
                user.setEmergencyCallEnabled(allowemergencyCall);

                final int massCommunication = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.MASS_COMMUNICATION_ENABLED));
                boolean allowmassCommunication = massCommunication > 0;
                user.setMassCommunicationEnabled(allowmassCommunication);

                // Text columns can be null, because DatabaseHelper declares most of them without
                // "not null". In that case getString returns null and the setter receives null.
                final String language = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.LANGUAGE));
                user.setLanguage(language);

                final String timeZone = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.TIME_ZONE));
                user.setTimeZone(timeZone);

                final String clientGuid = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.CLIENT_GUID));
                user.setClientGuid(clientGuid);

                final String email = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.EMAIL));
                user.setEmail(email);

                final String passcode = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.PASSCODE));
                user.setPasscode(passcode);

                final String companyLogo = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.COMPANY_LOGO));
                user.setCompanyLogo(companyLogo);

                final String companyLogoName = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.COMPANY_LOGO_NAME));
                user.setCompanyLogoName(companyLogoName);

                final String companyName = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.COMPANY_NAME));
                user.setCompanyName(companyName);

                final String phone = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.PHONE_NUMBER));
                user.setPhoneNumber(phone);

                final String latitude = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.LAST_LATITUDE));
                user.setLastLatitude(latitude);

                final String longitude = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.LAST_LONGITUDE));
                user.setLastLongitude(longitude);

                final String firstName = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.FIRST_NAME));
                user.setFirstName(firstName);

                final String lastName = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.LAST_NAME));
                user.setLastName(lastName);

                // Stored as an integer flag like the others and converted with the same > 0 test.
                final int isEjabberdClient = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.IS_EJABBERD_CLIENT));
                boolean ejabberdClient = isEjabberdClient > 0;
                user.setEjabberdClient(ejabberdClient);

                final String userJabberId = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.USER_JABBER_ID));
                user.setUserJabberId(userJabberId);

                final String resourceVersion = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.RESOURCE_VERSION));
                user.setResourceVersion(resourceVersion);

                final String memberWebSite = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.MEMBER_WEBSITE_URL));
                user.setMemberWebsiteURL(memberWebSite);

                // Declared as "integer not null", so a stored row always has a value here.
                final int cultureCodeId = resultSet.getInt(resultSet
                        .getColumnIndex(DatabaseHelper.CULTURE_CODE_ID));
                user.setCultureCodeId(cultureCodeId);

                final String userJabberpwd = resultSet.getString(resultSet
                        .getColumnIndex(DatabaseHelper.USER_JABBER_PWD));
                user.setUserJabberPwd(userJabberpwd);
            }
        }

        // The cursor is closed whether or not a row was found, and the User is returned either
        // way.
        resultSet.close();
        return user;
    }

    /**
     * Records an article id as read. The articles table declares the id column UNIQUE, so
     * inserting the same id a second time makes insertOrThrow raise SQLiteConstraintException.
     * That exception is caught, so marking an article read twice is harmless and leaves one row.
     */
    public void insertArticle(String articleId) {
        ContentValues article = new ContentValues();
        article.put(DatabaseHelper.ARTICLE_ID, articleId);
        try {
            // insertOrThrow is used instead of insert so that a duplicate raises an exception this
            // method can catch. Other SQL errors are not caught and reach the caller.
            database.insertOrThrow(DatabaseHelper.ARTICLES_TABLE, null, article);
        } catch (SQLiteConstraintException e) {
            // The duplicate case is logged only when RestClient.loggingEnabled is set; otherwise
            // it is silently ignored.
            if (RestClient.loggingEnabled)
                Log.i("READ_ARTICLE", "Article is already in database");
        }
    }

    /**
     * Appends one filter row. If a row already exists and clearFilter has not been called, the
     * table then holds two rows, and getFilter reads only the first one its query returns.
     */
    public void insertFilter(ProviderFilter filter) {
        ContentValues initFilter = new ContentValues();
        initFilter.put(DatabaseHelper.GENDER_ID, filter.getGenderId());
        initFilter.put(DatabaseHelper.POPULATION_SERVED_ID, filter.getPopulationServedId());
        // The list-like fields are flattened to strings by the ...AsString getters, because each
        // is stored in a single text column.
        initFilter.put(DatabaseHelper.PROVIDER_SERVICES, filter.getProviderServicesAsString());
        initFilter.put(DatabaseHelper.AREA_OF_EXPERTISE, filter.getAreaOfExpertiseAsString());
        initFilter.put(DatabaseHelper.LANGUAGES, filter.getLanguagesAsString());
        initFilter.put(DatabaseHelper.ETHNICITIES, filter.getEnthnicitiesAsString());
        initFilter.put(DatabaseHelper.NETWORKS, filter.getNetworksAsString());

        // Plain insert reports a failure by returning -1 instead of throwing. That return value is
        // ignored, so a rejected row is dropped without notice.
        database.insert(DatabaseHelper.FILTER_TABLE, null, initFilter);
    }

    /**
     * Appends a team row. The team table has no key, so inserting the same teamId twice stores two
     * rows.
     */
    public void insertTeam(Team team) {
        ContentValues initTeam = new ContentValues();
        initTeam.put(DatabaseHelper.TEAM_ID, team.getTeamId());
        initTeam.put(DatabaseHelper.NAME, team.getName());
        initTeam.put(DatabaseHelper.PHONE_CALL_NUMBER, team.getPhoneCallNumber());
        initTeam.put(DatabaseHelper.EMERGENCY_NUMBER, team.getEmergencyNumber());

        database.insert(DatabaseHelper.TEAM_TABLE, null, initTeam);
    }

    /**
     * Writes every user column as one new row. The user table marks clientGuid, email and all
     * integer flags as "not null", so a User with a null email or clientGuid is rejected by SQLite
     * and, because insert returns -1 instead of throwing, no row is written.
     */
    public void insertUser(User user) {
        ContentValues myUser = new ContentValues();
        myUser.put(DatabaseHelper.USER_ID, user.getUserId());
        myUser.put(DatabaseHelper.COMPANY_ID, user.getCompanyId());
        myUser.put(DatabaseHelper.CLIENT_GUID, user.getClientGuid());
        myUser.put(DatabaseHelper.EMAIL, user.getEmail());
        myUser.put(DatabaseHelper.FIRST_NAME, user.getFirstName());
        myUser.put(DatabaseHelper.LAST_NAME, user.getLastName());
        myUser.put(DatabaseHelper.PASSCODE, user.getPasscode());
        myUser.put(DatabaseHelper.PHONE_NUMBER, user.getPhoneNumber());
        myUser.put(DatabaseHelper.COMPANY_LOGO_NAME, user.getCompanyLogoName());
        myUser.put(DatabaseHelper.COMPANY_LOGO, user.getCompanyLogo());
        myUser.put(DatabaseHelper.COMPANY_NAME, user.getCompanyName());
        // Boolean values put into ContentValues are stored as integers 1 or 0. getUser's > 0 test
        // maps them back to true and false.
        myUser.put(DatabaseHelper.REQUEST_APPOINTMENT_ENABLED, user.isRequestAppointmentEnabled());
        myUser.put(DatabaseHelper.VIDEO_ENABLED, user.isVideoEnabled());
        myUser.put(DatabaseHelper.INSTANT_CHAT_ENABLED, user.isInstantChatEnabled());
        myUser.put(DatabaseHelper.GWQ_FEATURE_ENABLED, user.isGWQFeatureEnabled());
        myUser.put(DatabaseHelper.PHYSICAL_EXERCISE_ENABLED, user.isPhysicalExerciseEnabled());
        myUser.put(DatabaseHelper.AWARE_MINDFULNESS_ENABLED, user.isAwareMindfulnessEnabled());
        myUser.put(DatabaseHelper.MAKE_REQUEST_ENABLED, user.isMakeRequestEnabled());
        myUser.put(DatabaseHelper.LANGUAGE, user.getLanguage());
        myUser.put(DatabaseHelper.TIME_ZONE, user.getTimeZone());
        myUser.put(DatabaseHelper.SHORT_MESSAGE_ENABLED, user.isShortMessageEnabled());
        myUser.put(DatabaseHelper.SHORT_MESSAGE_DEVICE_ENABLED, user.isShortMessageDeviceEnabled());
        myUser.put(DatabaseHelper.PHONE_CALL_ENABLED, user.isPhoneCallEnabled());
        myUser.put(DatabaseHelper.ASYNC_MESSAGE_ENABLED, user.getAsyncMessageEnabled());
        myUser.put(DatabaseHelper.CONV_INACTIVE_DAYS_LIMIT, user.getConvInactiveDaysLimit());
        myUser.put(DatabaseHelper.PROVIDER_SEARCH_ENABLED, user.isProviderSearchEnabled());
        myUser.put(DatabaseHelper.ARTICLE_SEARCH_ENABLED, user.isArticleSearchEnabled());
        myUser.put(DatabaseHelper.GLOBAL_TRAINING_CATALOG_ENABLED, user.isGlobalTrainingCatalogEnabled());
        myUser.put(DatabaseHelper.IAM_OK_ENABLED, user.isIamOkEnabled());
        myUser.put(DatabaseHelper.ASYNC_UNREAD_MESSAGE, user.getAsyncUnReadMsg());
        myUser.put(DatabaseHelper.ASYNC_CLOSE_NOTIFICATION, user.getAsyncCloseNotification());
        myUser.put(DatabaseHelper.ENABLE_TEAM_SELECTION, user.isTeamSelectionEnabled());
        myUser.put(DatabaseHelper.EMERGENCY_CALL_ENABLED, user.isEmergencyCallEnabled());
        myUser.put(DatabaseHelper.MASS_COMMUNICATION_ENABLED, user.isMassCommunicationEnabled());
        myUser.put(DatabaseHelper.LAST_LATITUDE, user.getLastLatitude());
        myUser.put(DatabaseHelper.LAST_LONGITUDE, user.getLastLongitude());
        myUser.put(DatabaseHelper.LANGUAGE_SPECIFIC_TIME_FORMAT, user.getLanguageSpecificTimeFormat());
        myUser.put(DatabaseHelper.LANGUAGE_SPECIFIC_DATE_FORMAT, user.getLanguageSpecificDateFormat());
        myUser.put(DatabaseHelper.IS_EJABBERD_CLIENT, user.getEjabberdClient());
        myUser.put(DatabaseHelper.USER_JABBER_ID, user.getUserJabberId());
        myUser.put(DatabaseHelper.RESOURCE_VERSION, user.getResourceVersion());
        myUser.put(DatabaseHelper.MEMBER_WEBSITE_URL, user.getMemberWebsiteURL());
        myUser.put(DatabaseHelper.CULTURE_CODE_ID, user.getCultureCodeId());
        myUser.put(DatabaseHelper.USER_JABBER_PWD, user.getUserJabberPwd());

        // The result of insert is not checked, so a failed insert leaves the table unchanged
        // without any error reaching the caller.
        database.insert(DatabaseHelper.USER_TABLE, null, myUser);
    }

    /**
     * Returns true only when the team table has at least one row. It queries the same columns as
     * getTeams but only checks the row count and the first move.
     */
    public boolean hasTeams() {

        boolean hasAtLeastOneTeam = false;

        String[] columns = {DatabaseHelper.TEAM_ID, DatabaseHelper.NAME,
                DatabaseHelper.PHONE_CALL_NUMBER, DatabaseHelper.EMERGENCY_NUMBER};

        Cursor resultSet = database.query(DatabaseHelper.TEAM_TABLE, columns, null,
                null, null, null, null);

        if (resultSet != null) {
            if (resultSet.getCount() > 0) {
                boolean moveToFirst = resultSet.moveToFirst();
                if (moveToFirst) {

                    // The rows themselves are never read here. Reaching this point is enough to
                    // know the table is not empty.
                    hasAtLeastOneTeam = true;
                    resultSet.close();
                    return hasAtLeastOneTeam;

                } else {
                    //if moveToFirst returns an empty resultSet
                    resultSet.close();
                    return hasAtLeastOneTeam;
                }
            } else {
                //if result set is empty
                resultSet.close();
                return hasAtLeastOneTeam;
            }
        } else {
            //if result set is null
            resultSet.close();
            return hasAtLeastOneTeam;
        }
    }

    /**
     * Creates a new DatabaseHelper on each call and opens the writable database with the given
     * passphrase. SQLCipher creates the encrypted file with that passphrase, or decrypts the
     * existing file with it, so the same value must be used on every open. Opening is also when
     * the helper's onCreate or onUpgrade runs. It returns this, so a caller can write new
     * DBAdapter(ctx).open().
     */
    public DBAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
        return this;
    }

    /**
     * Changes only the name, phone number, culture code, language and time zone of the user whose
     * userId matches. Every other column keeps its stored value.
     */
    public void updateUser(User user) {
        ContentValues myUser = new ContentValues();

        myUser.put(DatabaseHelper.FIRST_NAME, user.getFirstName());
        myUser.put(DatabaseHelper.LAST_NAME, user.getLastName());
        myUser.put(DatabaseHelper.PHONE_NUMBER, user.getPhoneNumber());
        myUser.put(DatabaseHelper.CULTURE_CODE_ID, user.getCultureCodeId());
        myUser.put(DatabaseHelper.LANGUAGE, user.getLanguage());
        myUser.put(DatabaseHelper.TIME_ZONE, user.getTimeZone());

        // The id is passed as a String selection argument and compared against the integer userId
        // column. If no row has that id, update changes nothing and its row count is ignored.
        database.update(DatabaseHelper.USER_TABLE, myUser, DatabaseHelper.USER_ID
                + "=?", new String[]{String.valueOf(user.getUserId())});

    }

}
