/*
 * Holds one R process borrowed from the pool while the session is open, running code in it online
 * and reading results back through its parser. Every execution goes through run(var), which adds a
 * placeholder result when no variable is named and always clears the pending code afterwards.
 * close deletes temporary files, returns the process and nulls the fields, so a second close does
 * nothing.
 */
package ch.wsl.batscope4.lib.rserve;

import com.github.rcaller.rstuff.RCaller;
import com.github.rcaller.rstuff.RCode;
import com.github.rcaller.rstuff.ROutputParser;
import com.github.rcaller.util.RCodeUtils;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.pool2.impl.GenericObjectPool;

public class RSession implements AutoCloseable {

    private final GenericObjectPool<RCaller> rCallerPool;
    private RCaller rCaller;
    private RCode rCode;
    private ROutputParser rParser;

    RSession(GenericObjectPool<RCaller> rCallerPool) {
        this.rCallerPool = rCallerPool;
        try {
            // Any failure here is wrapped in a RuntimeException, including an R setup error raised
            // by the pool factory.
            rCaller = rCallerPool.borrowObject();
            rCode = rCaller.getRCode();
            rParser = rCaller.getParser();
        } catch (Exception e) {
            throw new RuntimeException("Failed to open rConnection", e);
        }
    }

    public void eval(final String code) {
        rCode.addRCode(code);
        run();
    }

    public void put(final String name, final Object obj) {
        StringBuilder code = new StringBuilder();
        RCodeUtils.addRespectToType(code, name, obj, false);
        // setCode replaces any pending code with just this assignment before it runs.
        rCode.setCode(code);
        run();
    }

    public <T> T get(final String var, final Class<T> type) {
        if (StringUtils.isBlank(var)) {
            throw new IllegalArgumentException("get(String) argument var cannot be blank");
        }
        return type.cast(get(var));
    }

    public <T> T evalAndGet(final String code, final Class<T> type) {
        // The result goes into a fixed R variable, which each call overwrites.
        eval("rCallerEvalAndGet <- " + code);
        return get("rCallerEvalAndGet", type);
    }

    private Object get(final String var) {
        run(var);
        ArrayList<String> names = rParser.getNames();
        // A result that the parser reports under exactly the requested name is returned alone.
        // When other names come back, as with several named elements, each is read into a map
        // keyed by name.
        if (names.size() == 1 && names.get(0).equals(var)) {
            return readVar(var);
        }
        return names.stream().collect(Collectors.toMap(Function.identity(), this::readVar));
    }

    private Object readVar(final String var) {
        if (rParser.getType(var).equals("numeric")) { // TODO Maybe other number types too?
            int[] dim = rParser.getDimensions(var);
            // For example, a 3x4 numeric result becomes a double[][]. A 1x5 result becomes a
            // double[], and a single number becomes a Double.
            if (dim[0] > 1 && dim[1] > 1){
                return rParser.getAsDoubleMatrix(var); // TODO Maybe other matrix types too?
            } else {
                double[] doubles = rParser.getAsDoubleArray(var);
                return doubles.length == 1 ? doubles[0] : doubles;
            }
        }
        // Every non-numeric type is read as strings, a single element being returned unwrapped.
        String[] strs = rParser.getAsStringArray(var);
        return strs.length == 1 ? strs[0] : strs;
    }

    private void run() {
        run(null);
    }

    private void run(String var) {
        if (StringUtils.isBlank(var)) {
            var = "rCallerDefaultResult";
            rCode.addString(var, "ok");
        }
        try {
            rCaller.runAndReturnResultOnline(var);
        } finally {
            // Clearing in finally keeps code from a failed run from being sent again with the next
            // call.
            rCode.clearOnline();
        }
    }

    @Override
    public void close() {
        if (rCaller != null) {
            // The process's temporary files are deleted before it goes back to the pool for reuse.
            rCaller.deleteTempFiles();
            rCallerPool.returnObject(rCaller);
            rCaller = null;
            rCode = null;
            rParser = null;
        }
    }
}
