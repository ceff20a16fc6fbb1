// Stands in for the DataBinderMapperImpl that the data-binding compiler generates for an app
// (DataBindingUtil creates it by this name): it merges the app's own mapper, which the library
// loads by its package name (it adds ".DataBinderMapperImpl") the first time a binding is asked for.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper("mobi.welrano.accelerator");
    }
}
