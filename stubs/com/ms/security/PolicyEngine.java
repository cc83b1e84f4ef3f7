/*
 * Stand-in for the security policy engine of a vendor's Java VM, which no registry serves. A
 * standard VM keeps no such policy, so there is nothing to grant here.
 */
package com.ms.security;

public class PolicyEngine {
	public static void assertPermission(PermissionID id) {
	}
}
