/*
 * Reads and writes a field by name through reflection, searching the object's class and then each
 * superclass. It can also invoke a declared method taking an Object array. Failures are printed
 * and reported as null or false.
 */
package com.weldania.smsdk.framekit;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具：读写对象（含父类）中声明的字段，调用对象类中声明的方法
 */
public class ReflectUtil {
    /**
     * The cast to E is unchecked, so a wrong type fails at the caller's assignment. A null result
     * means either that no such field exists or that the field holds null.
     */
    public static <T,E> E getFieldValue(T obj, String fieldName) {
        try {
            Field f = findField(obj,fieldName);
            if(f==null)return null;;
            f.setAccessible(true);
            return (E) f.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static <T,E> boolean setFieldValue (T obj, String fieldName,E value){
        try{
            Class<?> aClass = obj.getClass();
            Field field = findField(obj,fieldName);
            if(field==null)return false;;
            field.setAccessible(true);
            field.set(obj,value);
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
    private static <T> Field findField(T obj,String fieldName){
        Class<?> aClass = obj.getClass();
        Field f = null;
        // getDeclaredField also finds private fields, and the loop climbs superclasses until there
        // is none, then returns null.
        while(f==null){
            try{
                f=aClass.getDeclaredField(fieldName);
            }catch (NoSuchFieldException e){
                if((aClass=aClass.getSuperclass())==null)return null;
            }
        }
        return f;
    }

    /**
     * 反射执行对象类中声明的、参数为Object[]的方法
     * @param obj 目标对象
     * @param methodName 方法名
     * @param args 参数
     * @param <T>
     * @param <E>
     * @return 方法返回值，失败时为null
     */
    public static <T,E> E invokeMethod(T obj, String methodName, Object... args){
        try {
            // args.getClass() is Object[], so only a method declared directly in the object's own
            // class with a single Object[] or Object... parameter matches. The cast to Object
            // passes the array as that single argument instead of spreading it.
            Method m = obj.getClass().getDeclaredMethod(methodName,args.getClass());
            m.setAccessible(true);
            return (E) m.invoke(obj,(Object) args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
