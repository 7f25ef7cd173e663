package net.sf.elbeto.common;

/**
 * Common base class of the library's annotated types.
 */
public abstract class AnnotatedSupport {
}
