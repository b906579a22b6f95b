// Stand-in for Realm (io.realm): Realm's native engine can't run on this host, so an in-memory store replaces it.
package io.realm;

/** The accessor interface Realm's annotation processor generates for TB_TAGS. */
public interface com_privodor_ads_dblibs_tablelibs_TB_TAGSRealmProxyInterface {
    String realmGet$ATTR();
    String realmGet$ID();
    String realmGet$IDS();
    Integer realmGet$ORDER();
    void realmSet$ATTR(String value);
    void realmSet$ID(String value);
    void realmSet$IDS(String value);
    void realmSet$ORDER(Integer value);
}
