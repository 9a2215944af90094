/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.binding.command.BindingAction (library not served):
 * a command body without an argument, as the older client's view models write it.
 */
package me.goldze.mvvmhabit.binding.command;

public interface BindingAction {
    void call();
}
