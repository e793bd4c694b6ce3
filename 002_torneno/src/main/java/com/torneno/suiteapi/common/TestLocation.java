package com.torneno.suiteapi.common;

/**
 * The test (class, method, file and line) that the current thread runs for. Test code sets it, and
 * engine credentials carry it so that engine calls can be traced back to the test that made them.
 * Outside test code nothing sets it and {@link #isInTestCode()} is false.
 */
public final class TestLocation {
  private static final ThreadLocal<TestLocation> CURRENT = new ThreadLocal<TestLocation>();
  /**
   * Volatile, so a flag set on one thread is seen by all. Once true it never returns to false,
   * even after locations are cleared.
   */
  private static volatile boolean inTestCode = false;

  private final String testClassName;
  private final String testMethodName;
  private final String filename;
  private final int lineNumber;

  public TestLocation(String testClassName, String testMethodName, String filename, int lineNumber) {
    this.testClassName = testClassName;
    this.testMethodName = testMethodName;
    this.filename = filename;
    this.lineNumber = lineNumber;
  }

  /**
   * @return true once test code has set a location on any thread
   */
  public static boolean isInTestCode() {
    return inTestCode;
  }

  /**
   * @return the location of the current thread, or null
   */
  public static TestLocation getCurrent() {
    return CURRENT.get();
  }

  public static void setCurrent(TestLocation location) {
    if (location == null) {
      // Removing the entry rather than storing null frees the thread-local entry, which matters on
      // pooled threads.
      CURRENT.remove();
    } else {
      inTestCode = true;
      CURRENT.set(location);
    }
  }

  /**
   * @return the same location with the modifier appended to the method name
   */
  public TestLocation modifier(String modifier) {
    // For example, method "testA" and modifier "#2" give "testA#2". This location is left
    // unchanged.
    return new TestLocation(testClassName, testMethodName + modifier, filename, lineNumber);
  }

  public String getTestClassName() {
    return testClassName;
  }

  public String getTestMethodName() {
    return testMethodName;
  }

  public String getFilename() {
    return filename;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  @Override
  public String toString() {
    // For example, "FooTest.testA(FooTest.java:42)".
    return testClassName + "." + testMethodName + "(" + filename + ":" + lineNumber + ")";
  }
}
