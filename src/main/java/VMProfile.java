/**
 * When enabled, prints timing lines to standard output: milliseconds since the previous mark,
 * milliseconds since setProfile, then the label.
 */
class VMProfile {
    private static boolean	m_doProfile  = false;
    private static long 	m_lastTime = 0;
    private static long		m_start    = 0;
    private static String	m_pad      = "        ";

    public static void setProfile(boolean yorn) {
	m_doProfile = yorn;
	m_start     =
	m_lastTime  = System.currentTimeMillis();
    }

    static String fmt(long millis) {
	String str = "" + millis;
	// Right-aligns to eight characters, so 42 becomes six spaces and "42".
	return m_pad.substring(str.length()) + str;
    }

    public static void mark(String str) {
	long  millis;

	if (m_doProfile) {
		millis = System.currentTimeMillis();
		System.out.println("--Profile : " + fmt(millis - m_lastTime) + " " + fmt(millis - m_start) + " " + str);
		m_lastTime = millis;
	}
    }
}
