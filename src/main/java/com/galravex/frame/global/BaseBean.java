/*
 * Base for response entities. It holds a message, and it reads a status that each subclass
 * declares for itself, so every entity exposes both through the same getters.
 */
package com.galravex.frame.global;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 实体基类
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 提示信息
    public String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 状态码。这里不声明status字段：子类自己声明public String status（Jackson填充的就是它），
     * 因此通过反射读取运行时类的public status字段，没有该字段时为null。
     */
    public String getStatus() {
        try {
            // getField sees only public fields, inherited ones included. An Integer field holding
            // 200 comes back as "200", and a null value comes back as null.
            Field field = getClass().getField("status");
            Object value = field.get(this);
            return value != null ? value.toString() : null;
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
