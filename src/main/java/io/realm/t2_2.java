package io.realm;

import app.event4.CachedProfile;
import app.event4.SettingsRecord;
import app.exhibitor2.ExhibitorRealm;
import app.repository.Channel;
import java.util.Date;

/**
 * Accessors that CachedAccount implements (the interface of its generated Realm proxy).
 */
public interface t2_2 {
    RealmList A();

    String a();

    void A0(String value);

    void a6(Date value);

    void A9(String value);

    String B();

    boolean b();

    String B1();

    Date B2();

    RealmList C();

    int c();

    void D(RealmList value);

    void d(int value);

    void D2(Date value);

    void d5(String value);

    void e(boolean value);

    void e6(String value);

    void f(String value);

    void G(RealmList value);

    void g2(Date value);

    boolean G4();

    ExhibitorRealm H();

    void h(String value);

    void H0(Date value);

    RealmList I();

    String i();

    void i6(boolean value);

    void setChannel(Channel value);

    String j();

    public Channel getChannel();

    void K(ExhibitorRealm value);

    void k(String value);

    void K1(String value);

    String k3();

    CachedProfile k8();

    String l();

    public String l0();

    void m(String value);

    boolean m3();

    boolean N8();

    Date n8();

    Date Nb();

    void p0(Integer value);

    void p7(RealmList value);

    void q(RealmList value);

    Date q1();

    RealmList r();

    String r0();

    RealmList r5();

    Date s1();

    String S8();

    void T(String value);

    void t(String value);

    void u0(String value);

    void u4(boolean value);

    String u7();

    String v();

    String v0();

    void V7(CachedProfile value);

    void w(RealmList value);

    SettingsRecord X();

    void x(RealmList value);

    public Integer x0();

    void x6(boolean value);

    RealmList y();

    String Z();

    void z(String value);

    void z0(String value);

    void zc(Date value);
}
