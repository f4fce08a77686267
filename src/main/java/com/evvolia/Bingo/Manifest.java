package com.evvolia.Bingo;

/**
 * THIS CLASS IS AUTO-GENERATED.Do not modify.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, prefixed with this package to keep it unique.
     */
    public static final String C2D_MESSAGE = "com.evvolia.Bingo.permission.C2D_MESSAGE";
  }
}
