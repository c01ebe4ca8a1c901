/*
 * Declares the ExhibitorRealm accessors that Realm's generated proxy overrides; NewsItem,
 * CachedAccount and the promotion each link one ExhibitorRealm. An exhibitor holds typed
 * RealmLists of PersonDetailsEntity, JobOfferLink, Trademark, RealmProduct, StandPlacement and
 * SubCategory, a setter for a Subscription list, and further raw RealmList fields. Besides these
 * it keeps many strings, longs and ints, and an Integer that can be null. On a managed exhibitor
 * each list is a live view of stored data. Replacing a list, like calling any setter, needs a
 * write transaction on the thread that owns the Realm.
 */
package io.realm;

import app.catalog.SubCategory;
import app.model2.Subscription;
import app.product.data.RealmProduct;
import filemanager.PersonDetailsEntity;
import links.JobOfferLink;
import trademark.Trademark;
import venue.StandPlacement;

/**
 * Accessors that ExhibitorRealm implements (the interface of its generated Realm proxy).
 */
public interface z2_2 {
    RealmList<PersonDetailsEntity> A();

    String a();

    boolean b();

    String B5();

    public String b8();

    void Bc(String value);

    RealmList<JobOfferLink> C();

    int c();

    long c6();

    void D(RealmList<PersonDetailsEntity> value);

    void d(int value);

    void e(boolean value);

    RealmList<Trademark> E7();

    void f(String value);

    long F0();

    void f0(String value);

    String F1();

    void f2(RealmList<RealmProduct> value);

    void F9(String value);

    public String Fc();

    public String fc();

    void G(RealmList value);

    String g1();

    int G8();

    void h(String value);

    public String h0();

    void h6(String value);

    RealmList I();

    String i();

    void I2(boolean value);

    public String i2();

    void i7(String value);

    void J(String value);

    String j();

    void j5(String value);

    public String j7();

    public String Ja();

    void jb(RealmList<Trademark> value);

    void k(String value);

    void K0(long value);

    void k0(String value);

    public String L();

    String l();

    void L5(String value);

    void Lb(RealmList<StandPlacement> value);

    void m(String value);

    String m1();

    void n2(String value);

    void N3(String value);

    String o0();

    public String o9();

    void p0(Integer value);

    void p1(long value);

    RealmList<StandPlacement> P2();

    String p2();

    void Q(String value);

    void q(RealmList<SubCategory> value);

    void q2(String value);

    void q5(int value);

    public String Q6();

    public String q9();

    RealmList<SubCategory> r();

    String r0();

    RealmList<RealmProduct> r2();

    void R3(String value);

    void R6(String value);

    String r8();

    void S1(String value);

    String s8();

    public String S9();

    void Sb(String value);

    void t(String value);

    void t3(long value);

    void u0(String value);

    String U1();

    void u1(String value);

    void U5(String value);

    void U6(String value);

    String u9();

    String v();

    long V1();

    public String v6();

    String vb();

    void w(RealmList<Subscription> value);

    void W0(String value);

    void W7(String value);

    void wa(String value);

    void Wb(String value);

    void x(RealmList<JobOfferLink> value);

    Integer x0();

    String X4();

    void x7(String value);

    public String Y();

    RealmList y();

    void Y4(String value);

    void y7(String value);

    public String Ya();

    void z2(String value);

    String z6();

    boolean Za();
}
