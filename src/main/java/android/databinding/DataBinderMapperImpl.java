package android.databinding;

/**
 * The app's mapper, which DataBindingUtil creates: it merges the mapper of each module that has
 * bound layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new melvafen.mason.com.base.DataBinderMapperImpl());
        addMapper(new melvafen.mason.com.card.DataBinderMapperImpl());
        addMapper(new melvafen.mason.com.egg.DataBinderMapperImpl());
    }
}
