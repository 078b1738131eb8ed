/*
 * Builds the relative endpoint strings that RestClient joins onto the service base URL; each is an
 * endpoint name with an optional query string. Most methods format their arguments with
 * String.format, using %d for ints and %s for strings, and simply return the result. Text
 * arguments go in without URL encoding, so a searchText of "a b&c" puts a raw space and an extra
 * "&c" parameter into the query. The chat and video request methods read and then clear the
 * provider selection held in static fields of CustomApplication, so their results depend on the
 * order of calls.
 */
package alvonia.com.iconnectyou.transport;

import alvonia.com.iconnectyou.activities.CustomApplication;

public class ServiceUrl {

    /**
     * Formatting with "%s" returns the endpoint name itself, "getCountry".
     */
    public static String getCountryUrl() {
        return String.format("%s", "getCountry");
    }

    public static String getStateUrl(int CountryID) {
        // Example: CountryID 5 gives "getState?countryId=5".
        return String.format("%s?countryId=%d", "getState", CountryID);
    }

    /**
     * moduleId and searchText are inserted as given, and a null value is written as the text
     * "null". Example: "m1", "" and 2 give "getCategoryList?moduleId=m1&searchText=&pageNumber=2".
     */
    public static String getCategoryListUrl(String moduleId,
                                            String searchText, int pageNumber) {
        return String.format("%s?moduleId=%s&searchText=%s&pageNumber=%d",
                "getCategoryList", moduleId, searchText, pageNumber);
    }

    public static String getArticlePageUrl(String articleId) {
        return String.format("%s?articleId=%s", "getArticlePage", articleId);
    }

    /**
     * Example: "x" and page 1 give "getModuleList?searchText=x&pageNumber=1".
     */
    public static String getModuleListUrl(String searchText, int pageNumber) {
        return String.format("%s?searchText=%s&pageNumber=%d",
                "getModuleList", searchText, pageNumber);
    }

    public static String getLoginUrl() {
        return String.format("%s", "login");
    }

    public static String bookmarkArticleUrl(String articleId) {
        return String.format("%s?articleId=%s", "bookmarkArticle", articleId);
    }

    /**
     * Consumes a one-shot provider choice. When providerSelected is set, the chosen id is read and
     * the flag and id are reset before returning, so only the first call after a selection carries
     * it. Example: teamId 7 with provider 42 selected gives "makechatrequest?teamId=7&provId=42",
     * and an immediate second call gives provId=0.
     */
    public static String makeChatRequestUrl(int teamId) {
        if(CustomApplication.providerSelected){
            int provId = CustomApplication.selectedProviderId;
            CustomApplication.providerSelected=false;
            CustomApplication.selectedProviderId=0;
            return String.format("%s?teamId=%d&provId=%d", "makechatrequest", teamId, provId);
        }
        // With no selection, provId is always sent as 0, so the query always has both keys.
        return String.format("%s?teamId=%d&provId=%d", "makechatrequest", teamId, 0);
    }

    public static String getChatRequestUrl(int chatRequestId) {
        return String.format("%s?id=%d", "getchatrequest", chatRequestId);
    }

    public static String cancelChatRequestUrl() {
        return String.format("%s", "cancelchatrequest");
    }

    /**
     * Example: request 9 on team 7 gives "denychatrequest?id=9&teamId=7".
     */
    public static String denyChatRequestUrl(int chatRequestId, int teamId) {
        return String.format("%s?id=%d&teamId=%d", "denychatrequest", chatRequestId, teamId);
    }

    public static String getProviderSubTypeUrl(int providerTypeId) {
        return String.format("%s?typeId=%d", "getProviderSubType",
                providerTypeId);
    }

    public static String getProviderAgeFromUrl() {
        return String.format("%s", "getProviderAgeFrom");
    }

    public static String getProviderAgeToUrl() {
        return String.format("%s", "getProviderAgeTo");
    }

    /**
     * Example: type 2 and subtype 5 give "getProviderWorkHours?typeId=2&subTypeId=5".
     */
    public static String getProviderWorkHoursUrl(int providerTypeId,
                                                 int providerSubTypeId) {
         return String.format(
         "%s?typeId=%d&subTypeId=%d",
         "getProviderWorkHours", providerTypeId, providerSubTypeId);
         }

    public static String searchProvidersUrl(int pageNumber) {
        return String.format("%s?pageNumber=%d", "searchProviders", pageNumber);
    }


    /**
     * Unlike the chat and video requests, this URL carries no provId and leaves the provider
     * selection untouched.
     */
    public static String makePhoneCallUrl(int teamId) {
        return String.format("%s?teamId=%d", "makephonecall", teamId);
    }

    /**
     * Same one-shot provider handling as makeChatRequestUrl. The selection is cleared here, so
     * building this URL twice, for instance once for logging, sends provId=0 the second time.
     */
    public static String makeVideoCallUrl(int teamId) {
        if(CustomApplication.providerSelected){
            int provId = CustomApplication.selectedProviderId;
            CustomApplication.providerSelected=false;
            CustomApplication.selectedProviderId=0;
            return String.format("%s?teamId=%d&provId=%d", "makevideocall", teamId, provId);
        }
      return String.format("%s?teamId=%d&provId=%d", "makevideocall", teamId, 0);
    }
    public static String getCallUrl(int callId) {
        return String.format("%s?id=%d", "getcall", callId);
    }

    public static String denyCallUrl(int callId) {
        return String.format("%s?id=%d", "denycall", callId);
    }

    /**
     * Example: call 9 on team 7 gives "endcall?id=9&teamId=7"; cancelCallUrl and expireCallUrl
     * follow the same pattern.
     */
    public static String endCallUrl(int callId, int teamId) {
        return String.format("%s?id=%d&teamId=%d", "endcall", callId, teamId);
    }

    /**
     * The company key is sent in lower case as "companyid", while getAutoResponseUrl sends
     * "companyId"; each is passed exactly as written.
     */
    public static String isOutsideServiceHoursUrl(int companyId,
                                                  int typeIdentifier, int chatRequestStatusId) {
        return String.format(
                "%s?companyid=%d&typeIdentifier=%d&chatRequestStatusId=%d",
                "isOutsideServiceHours", companyId, typeIdentifier,
                chatRequestStatusId);
    }

    public static String cancelCallUrl(int callId, int teamId) {
        return String.format("%s?id=%d&teamId=%d", "cancelcall", callId, teamId);
    }

    public static String getStaffListUrl(String searchText, int pageNumber) {
        return String.format("%s?searchText=%s&pageNumber=%d", "getStaffList",
                searchText, pageNumber);
    }

    /**
     * The query key is spelled chatReuestStatusId and is sent that way.
     */
    public static String getAutoResponseUrl(int companyId, int chatReuestStatusId) {
        return String.format("%s?companyId=%d&chatReuestStatusId=%d",
                "getAutoResponse", companyId, chatReuestStatusId);
    }

    public static String getTimezoneUrl() {
        return String.format("%s", "gettimezone");
    }

    /**
     * The page number goes out under the key Id.
     */
    public static String getBookmarkedArticlesUrl(int pageNumber) {
        return String.format("%s?Id=%d", "getBookmarkedArticles", pageNumber);
    }

    public static String registerUserUrl() {
        return String.format("%s", "registeruser");
    }

    public static String getRequestDetailsUrl(int requestId, int communicationTypeId) {
        return String.format("%s?id=%d&requestType=%d", "getRequestDetails",
                requestId, communicationTypeId);
    }

    public static String resetPasswordUrl() {
        return String.format("%s", "resetpassword");
    }

    public static String forgotPasswordUrl() {
        return String.format("%s", "forgotpassword");
    }
    public static String closeConversationUrl() {
        return String.format("%s", "closeconversation");
    }
    public static String makeEmergencyPhoneCallUrl(int teamId) {
        return String.format("%s?teamId=%d", "makeemergencyphonecall", teamId);
    }

    /**
     * Returned as a plain literal, which gives the same result as formatting the name with "%s".
     */
    public static String getCompanyContactsUrl() {
        return "getcompanycontacts";
    }

    public static String expireCallUrl(int callId, int teamId) {
        return String.format("%s?id=%d&teamId=%d", "expirecall", callId, teamId);
    }

    public static String getCategoryOfArticlesUrl() {
        return "getcategoryofarticles";
    }

    public static String getCategoryOfGlobalTrainingUrl() {
        return "getcategoryofglobaltraining";
    }

    /**
     * userId is sent under the key Id, for example "getMassCommunication?Id=3".
     */
    public static String getMassCommunicationUrl(int userId) {
        return String.format("%s?Id=%d", "getMassCommunication", userId);
    }

    public static String getGtcForCategoryUrl() {

        return "getgtcforcategory";
    }

    public static String getRequestCategoryUrl() {
        return "getrequestcategory";
    }

    public static String getCallHistoryUrl() {
        return "getcallhistory";
    }

    public static String getResourceUrl() {
        return "getresource";
    }

    public static String getShortMessageHistoryUrl() {
        return "getShortMessageHistory";
    }

    public static String getFeaturedArticleListUrl() {
        return "getfeaturedarticlelist";
    }

    public static String getHomeArticleListUrl() {
        return "gethomearticlelist";
    }

    public static String logArticleUrl() {
        return "logArticle";
    }

    public static String getConversationDetailsUrl(int communicationId) {
        // The key convId is filled in through %s; communication 12 gives
        // "getconversationdetails?convId=12".
        return String.format("%s?%s=%d", "getconversationdetails",
                "convId", communicationId);
    }

    public static String getAllConvMessagesUrl(int communicationId) {
        return String.format("%s?%s=%d", "getAllConvMessages",
                "convId", communicationId);
    }

    public static String addChatMessageUrl() {
        return "addchatmessage";
    }

    public static String logPhoneCallUrl() {
        return "logphonecall";
    }

    public static String addNewConversationUrl() {
        return "addnewconversation";
    }

    /**
     * searchText is sent under searchwords without encoding, as in getSearchedArticlesUrl.
     */
    public static String getSearchedGlobalTrainingUrl(String searchText) {
        return String.format("%s?searchwords=%s",
                "getsearchedglobaltrainingcatalog", searchText);
    }

    public static String getSearchedArticlesUrl(String searchText) {
        return String.format("%s?searchwords=%s", "getSearchedArticles",
                searchText);
    }

    public static String endCommunicationSessionUrl() {
        return "endcommunicationsession";
    }

    public static String sendGtcRequestUrl() {
        return "sendgtcrequest";
    }

    public static String expireChatRequestUrl() {
        return "expirechatrequest";
    }

    public static String sendReplyToConvMsgUrl() {
        return "sendreplytoconvmsg";
    }

    public static String requestAppointmentUrl() {
        return "requestappointment";
    }

    public static String requestIAmOkMessageUrl() {
        return "requestIAmOkMessage";
    }

    public static String getActiveOutboundMessagesUrl() {
        return "getactiveoutboundmessages";
    }

    public static String getNetworksUrl() {
        return String.format("%s", "getnetworks");
    }

    public static String getLanguagesUrl() {
        return String.format("%s", "getlanguages");
    }

    public static String getEthnicitiesUrl() {
        return String.format("%s", "getethnicities");
    }

    public static String getAreaOfExpertiseUrl() {
        return String.format("%s", "getareaofexpertise");
    }

    public static String updateProfileUrl() {
        return String.format("%s", "updateprofile");
    }

    public static String getArticleListForCategoryUrl(String categoryId,
                                                      String searchText, int pageNumber) {
        // Example: category "c1", search "", page 2 give
        // "getArticleListForCategory?categoryId=c1&searchText=&pageNumber=2".
        return String.format(
                "%s?categoryId=%s&searchText=%s&pageNumber=%d",
                "getArticleListForCategory", categoryId, searchText, pageNumber);
    }

    /**
     * Example: user 3 gives "UnreadAsyncMsgAny?userId=3".
     */
    public static String UnreadAsyncMsgAnyUrl(int userId) {
        return String.format("%s?userId=%d", "UnreadAsyncMsgAny", userId);
    }

    public static String sendShortMessageUrl() {
        return "sendShortMessage";
    }

    public static String submitMakeRequestUrl() {
        return "submitmakerequest";
    }
    /**
     * From here on, each endpoint takes no query and returns its fixed name.
     */
    public static String getAllConversationUrl(){
        return "getallconversation";
    }
    public static String getArticlesForCategoryUrl(){
        return "getarticlesforcategory";
    }
    public static String getAllCultureCodeUrl(){
        return "getallculturecode";
    }
    public static String updateNewProviderUrl(){
        return "updatenewprovider";
    }
    public static String getArticleUrl(){
        return "getarticle";
    }
    public static String updateReadStatusUrl(){
        return "updatereadstatus";
    }
    public static String userLocationUpdateUrl(){
        return "userLocationUpdate";
    }


}
