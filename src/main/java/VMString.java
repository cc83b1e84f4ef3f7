/**
 * Static string helpers: a case-insensitive ordering, and a test for whether two file URLs name
 * the same path when slashes and backslashes are treated as equal.
 */
class VMString {
    public static int compareToIgnoreCase(String str1, String str2) {
        int      len1 = str1.length();
        int      len2 = str2.length();
        int      n    = Math.min(len1, len2);
        char     v1[] = str1.toCharArray();
        char     v2[] = str2.toCharArray();
        int      i    = 0;
        int      j    = 0;
        char     c1;
        char     c2;

        while (n-- != 0) {
            c1 = Character.toLowerCase(v1[i++]);
            c2 = Character.toLowerCase(v2[j++]);
            // Returns the difference of the first differing lower-cased characters, else the
            // length difference: "Abc" against "abd" gives -1, and "ab" against "abc" gives -1.
            if (c1 != c2) return (c1 - c2);
        }

        return len1 - len2;
    }

    public static boolean urlSame(String str1, String str2) {
	char[]  cs1;
	char[]  cs2;
	int	len1,len2;
	int	i1;
	int	i2;
	int	i3;
	int     f1,f2;

	if (str1.equals(str2)) return true;
	if (!str1.startsWith("file:/") || !str2.startsWith("file:/")) return false;
	cs1 = str1.toCharArray();
	cs2 = str2.toCharArray();

	f1 = 6; if (str1.startsWith("file:///"))  f1 = 8;
	f2 = 6; if (str2.startsWith("file:///"))  f2 = 8;

	len1 = str1.length() - f1;
	len2 = str2.length() - f2;

	if (len1 != len2) return false;

	i1 = f1;	
	i2 = f2;
	i3 = len1;
	while (i3 != 0) {
		if (cs1[i1] != cs2[i2]) {
			if ((cs1[i1] != '/')  || (cs2[i2] != '\\')) {
				if ((cs1[i1] != '\\')  || (cs2[i2] != '/')) return false;
			}
		}
		i1++;
		i2++;
		i3--;
	}
	return true;
    }
}
