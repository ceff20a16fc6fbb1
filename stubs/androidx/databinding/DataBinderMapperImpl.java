// Stands in for the DataBinderMapperImpl that the data-binding compiler generates for an app
// (DataBindingUtil creates it by this name): it merges the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new mobi.welrano.accelerator.DataBinderMapperImpl());
    }
}
