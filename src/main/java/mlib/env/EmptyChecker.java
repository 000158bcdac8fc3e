/*
 * A final class with no members, so it has no behavior of its own.
 */
package mlib.env;

public final class EmptyChecker {
}
