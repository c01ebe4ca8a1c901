/*
 * Declares the accessors that k5_2 implements: a/f for realmId, c/d for dataSources, b/e for
 * confirmed, F8/k5 for iconUrl, z5/pc for sub1 and V5/W2 for sub2.
 */
package io.realm;

public interface l5_2 {

    String F8();

    String V5();

    void W2(String note);

    String a();

    boolean b();

    int c();

    void d(int bitmask);

    void e(boolean confirmed);

    public void f(String key);

    void k5(String name);

    void pc(String subtitle);

    String z5();
}
