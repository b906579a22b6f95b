// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

/** The accessor interface Realm's annotation processor generates for TB_ADVERTISEMENT. */
public interface com_privodor_ads_dblibs_tablelibs_TB_ADVERTISEMENTRealmProxyInterface {
    String realmGet$ADDDESC();
    String realmGet$ADDTITLE();
    String realmGet$ADVERTISEMENTCUSTOMMULTI();
    String realmGet$BANNER();
    String realmGet$COLOR();
    String realmGet$DATE();
    String realmGet$DESIGNPAGE();
    String realmGet$DOWNLOAD();
    Integer realmGet$ENABLE();
    String realmGet$ICON();
    String realmGet$ID();
    String realmGet$INSTALL();
    String realmGet$RATING();
    String realmGet$REVIEW();
    void realmSet$ADDDESC(String value);
    void realmSet$ADDTITLE(String value);
    void realmSet$ADVERTISEMENTCUSTOMMULTI(String value);
    void realmSet$BANNER(String value);
    void realmSet$COLOR(String value);
    void realmSet$DATE(String value);
    void realmSet$DESIGNPAGE(String value);
    void realmSet$DOWNLOAD(String value);
    void realmSet$ENABLE(Integer value);
    void realmSet$ICON(String value);
    void realmSet$ID(String value);
    void realmSet$INSTALL(String value);
    void realmSet$RATING(String value);
    void realmSet$REVIEW(String value);
}
