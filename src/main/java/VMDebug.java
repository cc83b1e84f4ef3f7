/**
 * Prints messages prefixed "VMT : " to standard output, but only after setDebug(true) sets the
 * shared static flag.
 */
class VMDebug {
	private static boolean m_isDebug = false;

	public static void out(String msg) {
		if(m_isDebug) {
			System.out.println("VMT : " + msg);
		}
	}
	public static void setDebug(boolean flg) {
		m_isDebug = flg;
	}
}
