/*
 * Thin wrappers over Spring BeanUtils that copy same-named, type-compatible properties from one
 * object to another.
 */
package net.drasalix.sa.base.common.util;

import org.springframework.beans.BeanUtils;

/**
 * 对象属性复制
 */
public class SmartBeanUtil {

    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }

    public static <T> T copy(Object source, Class<T> targetClass) {
        // A null source gives null back, so no empty target is created.
        if (source == null) {
            return null;
        }
        // targetClass needs a no-argument constructor.
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
