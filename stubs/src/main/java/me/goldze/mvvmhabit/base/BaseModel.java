/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.base.BaseModel (library not served): the base of a
 * view model's repository; onCleared runs when the view model goes.
 */
package me.goldze.mvvmhabit.base;

public class BaseModel {
    public void onCleared() {
    }
}
