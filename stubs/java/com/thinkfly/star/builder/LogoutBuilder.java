// Stand-in: CloudLadder analytics SDK (com.thinkfly.star), not served; only used as a parameter type.
package com.thinkfly.star.builder;

public class LogoutBuilder {
}
