package io.realm;

/**
 * Accessors that CategoryItem implements (the interface of its generated Realm proxy).
 */
public interface r5_2 {
    void C0(String value);

    String E1();

    String Oa();

    void Ub(String value);
}
