package io.realm;

import app.realm.ShareContext;
import filemanager.PersonEntity;

/**
 * Accessors that FlexNaviItem implements (the interface of its generated Realm proxy).
 */
public interface h3_2 {
    void a0(ShareContext value);

    void a1(PersonEntity value);

    String b9();

    void Cc(String value);

    String D3();

    String d4();

    String Da();

    String e4();

    void E5(String value);

    String e9();

    String f1();

    String getItemId();

    int getPosition();

    void hb(String value);

    boolean isSelected();

    void J(String value);

    String J2();

    PersonEntity j2();

    String J6();

    void j9(String value);

    void K4(String value);

    String kc();

    String L();

    ShareContext M();

    String mb();

    void n(String value);

    void N6(String value);

    String o();

    void O0(String value);

    void O2(String value);

    String o4();

    void o8(String value);

    void Pb(String value);

    String Q2();

    void q8(String value);

    void S(String value);

    void s(String value);

    String S4();

    void setItemId(String value);

    void setPosition(int value);

    void setSelected(boolean value);

    String u();

    String W();

    void W1(String value);

    void W3(boolean value);

    String xa();

    boolean y8();

    void y9(String value);

    void ya(String value);

    void yc(String value);

    String z1();

    void Z3(String value);
}
