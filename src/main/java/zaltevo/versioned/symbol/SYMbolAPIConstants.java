package zaltevo.versioned.symbol;

/**
 * The RPC program of the storage array's controllers and the numbers of its procedures. The
 * numbers are this project's own; each procedure is one method of SYMbolAPIClientV1.
 */
public interface SYMbolAPIConstants
{
    /** The program number: "SYMB". */
    public static final int SYMBOL_PROGRAM = 0x53594D42;
    public static final int SYMBOL_VERSION = 1;
    public static final int SYMBOL_PORT = 2463;

    /** The NULL procedure: no argument, no result; answered by every controller. */
    public static final int PROC_NULL = 0;
    /** void: the controllers reachable at the address. */
    public static final int PROC_DISCOVER_CONTROLLERS = 1;
    /** ControllerDescriptor: binds the connection to that controller of that array. */
    public static final int PROC_BIND_TO_CONTROLLER = 2;
    /** void: the bound array's SAData. */
    public static final int PROC_GET_SA_DATA = 3;
}
