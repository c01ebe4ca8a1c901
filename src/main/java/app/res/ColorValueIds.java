package app.res;

/**
 * Each field's name repeats its value, and the values ascend with gaps. The fields are static but
 * not final, so they cannot be switch labels.
 */
public final class ColorValueIds {
    /**
     * Same name-equals-value pattern as ColorResourceIds, kept as a separate holder.
     */
    public static int id2131099652 = 2131099652;
    public static int id2131099654 = 2131099654;
    public static int id2131099660 = 2131099660;
    public static int id2131099663 = 2131099663;
    public static int id2131099705 = 2131099705;
    public static int id2131099708 = 2131099708;
    public static int id2131099718 = 2131099718;
    public static int id2131099736 = 2131099736;
    public static int id2131099742 = 2131099742;
    public static int id2131099745 = 2131099745;
    public static int id2131099769 = 2131099769;
    public static int id2131099770 = 2131099770;
    public static int id2131099771 = 2131099771;
    public static int id2131099772 = 2131099772;
    public static int id2131099773 = 2131099773;
    public static int id2131099816 = 2131099816;
    public static int id2131099832 = 2131099832;
    public static int id2131099833 = 2131099833;
    public static int id2131099834 = 2131099834;
    public static int id2131099835 = 2131099835;
    public static int id2131100765 = 2131100765;
    public static int id2131100766 = 2131100766;
    public static int id2131100767 = 2131100767;
    public static int id2131100768 = 2131100768;
    public static int id2131100769 = 2131100769;
    public static int id2131100770 = 2131100770;
    public static int id2131100771 = 2131100771;
    public static int id2131100827 = 2131100827;
    public static int id2131100828 = 2131100828;
    public static int id2131100829 = 2131100829;
    public static int id2131100830 = 2131100830;
    public static int id2131100831 = 2131100831;
    public static int id2131100832 = 2131100832;
    public static int id2131100833 = 2131100833;
    public static int id2131100839 = 2131100839;
    public static int id2131100866 = 2131100866;
    public static int id2131100871 = 2131100871;
    public static int id2131100872 = 2131100872;
    public static int id2131100873 = 2131100873;
    public static int id2131100882 = 2131100882;
    public static int id2131100883 = 2131100883;
    public static int id2131100884 = 2131100884;
    public static int id2131100885 = 2131100885;
    public static int id2131100888 = 2131100888;
    public static int id2131100890 = 2131100890;
    public static int id2131100891 = 2131100891;
    public static int id2131100892 = 2131100892;
    public static int id2131100893 = 2131100893;
    public static int id2131100894 = 2131100894;
    public static int id2131100896 = 2131100896;
    public static int id2131100897 = 2131100897;
    public static int id2131100898 = 2131100898;
    public static int id2131100902 = 2131100902;
}
