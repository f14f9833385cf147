// Injector of the LoonAndroid replacement, written from this app's calls: fills @InAll/@InSource/@InBean
// fields, binds @InListener/@InBinder, wraps @InView(pull) views, then runs @Init and a first Pull.DOWN.
package com.loonandroid.pc.ioc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InBinder;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.InPullRefresh;
import com.loonandroid.pc.annotation.InSource;
import com.loonandroid.pc.annotation.InView;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.loonandroid.pc.refresh.Pull;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Injector {
    private static final Map<Class<?>, Class<?>> adapters = new HashMap<>();

    /**
     * Injects the holder's fields from root (its content view) and binds its clicks.
     * Returns the pull containers made, for {@link #pullDown}.
     */
    public static List<PullLayout> inject(Object holder, Context context, View root) {
        List<PullLayout> pulls = new ArrayList<>();
        try {
            for (Field f : holder.getClass().getDeclaredFields()) {
                Object value;
                if (f.isAnnotationPresent(InAll.class)) {
                    value = views(holder, f.getType(), context, root, pulls);
                } else if (f.isAnnotationPresent(InSource.class)) {
                    value = context.getString(id(context, f.getName(), "string"));
                } else if (f.isAnnotationPresent(InBean.class)) {
                    value = bean(f.getType(), f.getAnnotation(InBean.class).value(), context);
                } else {
                    continue;
                }
                f.setAccessible(true);
                f.set(holder, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        for (Method m : holder.getClass().getDeclaredMethods()) {
            InListener listener = m.getAnnotation(InListener.class);
            for (int id : listener == null ? new int[0] : listener.ids()) {
                View v = root.findViewById(id);
                if (v != null && !(v instanceof AdapterView)) {
                    v.setOnClickListener(view -> call(m, holder, view));
                }
            }
        }
        return pulls;
    }

    /** Runs the holder's @Init methods. */
    public static void init(Object holder) {
        for (Method m : holder.getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(Init.class)) {
                call(m, holder);
            }
        }
    }

    /** One Pull.DOWN on each pull container, the first load of a screen. */
    public static void pullDown(List<PullLayout> pulls) {
        for (PullLayout pull : pulls) {
            pull.pull(Pull.DOWN);
        }
    }

    /** Calls m whatever its visibility, rethrowing what it throws. */
    public static Object call(Method m, Object target, Object... args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Object views(Object holder, Class<?> type, Context context, View root,
                                List<PullLayout> pulls) throws ReflectiveOperationException {
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        Object views = c.newInstance();
        for (Field f : type.getDeclaredFields()) {
            int id = id(context, f.getName(), "id");
            View v = id == 0 ? null : root.findViewById(id);
            if (!f.getType().isInstance(v)) {
                continue;
            }
            f.setAccessible(true);
            f.set(views, v);
            InBinder binder = f.getAnnotation(InBinder.class);
            if (binder != null) {
                Method m = holder.getClass().getDeclaredMethod(binder.method(),
                        AdapterView.class, View.class, int.class, long.class);
                ((AdapterView<?>) v).setOnItemClickListener((p, view, i, l) -> call(m, holder, p, view, i, l));
            }
            InView inView = f.getAnnotation(InView.class);
            if (inView != null && inView.pull()) {
                for (Method m : holder.getClass().getDeclaredMethods()) {
                    if (m.isAnnotationPresent(InPullRefresh.class)) {
                        pulls.add(new PullLayout(v, holder, m));
                    }
                }
            }
        }
        return views;
    }

    private static Object bean(Class<?> type, int layout, Context context) throws ReflectiveOperationException {
        if (!Modifier.isAbstract(type.getModifiers())) {
            return type.getDeclaredConstructor().newInstance();
        }
        Class<?> made = adapters.get(type);
        if (made == null) {
            // Defined under the adapter's own class loader, so it sees the same android classes.
            made = new ByteBuddy().subclass(type)
                    .defineField("rows", InvocationHandler.class, Visibility.PUBLIC)
                    .method(ElementMatchers.namedOneOf("getCount", "getItem", "getItemId", "getView",
                            "setData", "getData"))
                    .intercept(InvocationHandlerAdapter.toField("rows"))
                    .make().load(type.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded();
            adapters.put(type, made);
        }
        Object adapter = made.getDeclaredConstructor().newInstance();
        made.getField("rows").set(adapter, new Rows(context, layout));
        return adapter;
    }

    /** The data and rows of one LoonAdapter: the list it is given, rows of one layout. */
    private static class Rows implements InvocationHandler {
        private final Context context;
        private final int layout;
        private ArrayList<Object> data = new ArrayList<>();

        Rows(Context context, int layout) {
            this.context = context;
            this.layout = layout;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object adapter, Method m, Object[] args) {
            switch (m.getName()) {
                case "getCount":
                    return data.size();
                case "getItem":
                    return data.get((Integer) args[0]);
                case "getItemId":
                    return (long) (Integer) args[0];
                case "setData":
                    data = (ArrayList<Object>) args[0];
                    return null;
                case "getData":
                    return data;
                default:
                    int position = (Integer) args[0];
                    View row = (View) args[1];
                    if (row == null) {
                        row = LayoutInflater.from(context).inflate(layout, (ViewGroup) args[2], false);
                    }
                    ((LoonAdapter<Object>) adapter).dealView(data.get(position), new ViewHolder(position, row));
                    return row;
            }
        }
    }
}
