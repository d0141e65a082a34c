/*
 * Maps an int id and an original value to another Object.
 */
package cn.dorredor.lawyer.h;

public interface ValueTransformer {
    Object transform(int id, Object originalValue);
}
