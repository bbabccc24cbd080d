// Stand-in for the host program: marks what is never null.
package org.jkiss.code;

public @interface NotNull {
}
