/*
 * Exposes one reflected method of a CindyScript plugin as a script function. The constructor
 * chooses one ValueConverter per declared parameter from its generic type, so converter i always
 * handles argument i. On each evaluation the option arguments are gathered into a modifiers table
 * given to the plugin, each argument is evaluated and converted, the method is invoked, and the
 * Java result is wrapped back into a script expression.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.CindyObject;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class PluginMethodFunction extends FormulaFunction {

    private Method m;
    private CindyScriptPlugin pl;
    private ArrayList<ValueConverter<?>> converters;

    /**
     * One table is reused across calls: it is cleared and refilled on every evaluate and then
     * handed to setModifiers.
     */
    private Hashtable<String, Serializable> modifiers = new Hashtable<>();

    public PluginMethodFunction(CindyScriptCompiler compiler, Method m, CindyScriptPlugin plugin) {
        super(compiler);
        this.m = m;
        this.pl = plugin;
        this.converters = new ArrayList<>();
        Type[] paramTypes = this.m.getGenericParameterTypes();

        for (int i = 0; i < paramTypes.length; i++) {
            ValueConverter<?> converter = convertType(paramTypes[i]);
            converters.add(converter);
        }
    }

    /**
     * Plain classes, generic arrays and parameterized types each have a branch; type variables and
     * wildcards fall back to ObjectConverter.
     */
    private ValueConverter<?> convertType(Type type) {
        if (type instanceof Class<?>) {
            return converterForClass((Class<?>) type);
        } else if (type instanceof GenericArrayType) {
            return converterForGenericArray((GenericArrayType) type);
        } else if (type instanceof ParameterizedType) {
            return converterForParameterized((ParameterizedType) type);
        } else {
            return new ObjectConverter(this);
        }
    }

    private ValueConverter<?> converterForClass(Class<?> type) {
        // The test is whether the parameter type accepts the listed class, so order matters:
        // Object comes first, and a Number parameter gets DoubleConverter because Number accepts
        // Double before Integer is tried.
        if (type.isAssignableFrom(Object.class)) {
            return new ObjectConverter(this);
        } else if (type.isAssignableFrom(Double.class) || type.isAssignableFrom(double.class)) {
            return new DoubleConverter(this);
        } else if (type.isAssignableFrom(Integer.class) || type.isAssignableFrom(int.class)) {
            return new IntegerConverter(this);
        } else if (type.isAssignableFrom(Float.class) || type.isAssignableFrom(float.class)) {
            return new FloatConverter(this);
        } else if (type.isAssignableFrom(Boolean.class) || type.isAssignableFrom(boolean.class)) {
            return new BooleanConverter(this);
        } else if (type.isAssignableFrom(String.class)) {
            return new StringConverter(this);
        } else if (type.isAssignableFrom(Color.class)) {
            return new ColorConverter(this);
        } else if (type.isAssignableFrom(CindyObject.class)) {
            return new CindyObjectConverter(this);
        } else if (type.isAssignableFrom(Vec.class)) {
            return new VecConverter(this);
        } else if (type.isAssignableFrom(Point2D.class)) {
            return new Point2DConverter(this);
        } else if (type.isAssignableFrom(ArrayList.class)) {
            return new ListConverter<>(this, new ObjectConverter(this));
        } else if (type.isArray()) {
            // Components convert recursively: int[][] becomes an ArrayConverter of int[] slots,
            // each an ArrayConverter over IntegerConverter.
            Class<?> compontentType = type.getComponentType();
            return new ArrayConverter<Expression>(this, compontentType, convertType(compontentType));
        } else {
            return new ObjectConverter(this);
        }
    }

    private ValueConverter<?> converterForGenericArray(GenericArrayType type) {
        Type componentType = type.getGenericComponentType();
        // The array is built with the raw class: List<Double>[] gives a List array, while a type
        // variable component leaves Object.
        Class<?> clazz = Object.class;
        if (componentType instanceof Class<?>) {
            clazz = (Class<?>) componentType;
        } else if (componentType instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) componentType).getRawType();
            if (rawType instanceof Class<?>) {
                clazz = (Class<?>) rawType;
            }
        }

        return new ArrayConverter(this, clazz, convertType(componentType));
    }

    private ValueConverter<?> converterForParameterized(ParameterizedType type) {
        try {
            // A raw type that is not a Class makes this cast throw, and the empty catch turns that
            // into the ObjectConverter fallback.
            Class<?> clazz = (Class<?>) type.getRawType();
            // Only single-argument types that accept ArrayList, such as List<Double>, get
            // element-wise conversion; others such as Map fall through.
            if (clazz.isAssignableFrom(ArrayList.class)) {
                Type[] args = type.getActualTypeArguments();
                if (args.length == 1) {
                    return new ListConverter(this, convertType(args[0]));
                }
            }
        } catch (Exception e) {

        }
        return new ObjectConverter(this);
    }

    @Override
    public Expression evaluate() {
        // Options are collected before the plugin call so setModifiers sees this call's values;
        // values other than numbers, strings, booleans and lists with a vector are skipped.
        modifiers.clear();
        for (int i = 0; i < extras().size(); i++) {
            OptionArgument extra = extras().get(i);
            String name = extra.getName22();
            Expression evaluated = extra.args[0].evaluate();
            if (evaluated.getType() == Expression.NUMBER) {
                modifiers.put(name, evaluated.getAngle());
            } else if (evaluated.getType() == Expression.STRING) {
                modifiers.put(name, ((StringFormula) evaluated).getText());
            } else if (evaluated.getType() == Expression.BOOLEAN) {
                modifiers.put(name, evaluated.isVariable());
            } else if (evaluated.getType() == Expression.LIST) {
                Vec v = ((ListValue) evaluated).toVec();
                if (v != null) {
                    // A list is stored as a three-element double array of its x, y and z.
                    modifiers.put(name, new double[]{v.x, v.y, v.z});
                }
            }
        }
        pl.setModifiers(modifiers);

        Object result;
        try {
            Object[] params = new Object[converters.size()];
            // Arguments are evaluated in order, one per converter, so there must be at least as
            // many arguments as parameters.
            for (int i = 0; i < converters.size(); i++) {
                ValueConverter<?> converter = converters.get(i);
                Expression input = this.args[i].evaluate();
                params[i] = converter.convert(input);
            }
            // For a void method invoke returns null, which wrapResult turns into UNDEFINED.
            result = m.invoke(pl, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace(System.err);
            return ComplexConstants.UNDEFINED;
        } catch (InvocationTargetException e) {
            e.printStackTrace(System.err);
            e.getTargetException().printStackTrace(System.err);
            return ComplexConstants.UNDEFINED;
        }
        return wrapResult(result);
    }

    /**
     * Numbers of any width become a Complex of their double value, so an Integer 3 gives 3.0;
     * collections and arrays recurse element by element, and unmatched objects become a
     * ConnectionValue that ObjectConverter can unwrap later.
     */
    private Expression wrapResult(Object result) {
        if (result == null) {
            return ComplexConstants.UNDEFINED;
        }
        if (result instanceof Boolean) {
            return new Bool(((Boolean) result).booleanValue());
        }
        if (result instanceof Number) {
            return new Complex(((Number) result).doubleValue());
        }
        if (result instanceof CindyObject) {
            return ((CindyObject) result).getElement();
        }
        if (result instanceof Collection) {
            ListValue lv = new ListValue();
            for (Object obj : (Collection<?>) result) {
                lv.add(wrapResult(obj));
            }
            return lv;
        }
        // For example int[]{1, 2} becomes a two-element list of Complex 1.0 and 2.0, and nested
        // arrays recurse.
        if (result.getClass().isArray()) {
            // copy the array elements so that each one is wrapped on its own
            ArrayList<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(result); i++) {
                items.add(Array.get(result, i));
            }
            return wrapResult(items);
        }
        if (result instanceof String) {
            return new StringFormula(this.compiler, result.toString());
        }
        return new ConnectionValue(result);
    }
}
