// Stand-in for the host program: marks what may be null.
package org.jkiss.code;

public @interface Nullable {
}
